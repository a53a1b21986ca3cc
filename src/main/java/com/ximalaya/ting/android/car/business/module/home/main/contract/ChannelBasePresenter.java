/*
 * Base for channel presenters that binds a ChannelBaseView subtype to the ChannelModel contract
 * under a lifecycle-aware presenter.
 */
package com.ximalaya.ting.android.car.business.module.home.main.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class ChannelBasePresenter<V extends ChannelBaseView>
        extends LifecyclePresenter<V, ChannelModel> {
}
