/*
 * Abstract presenter pairing SubscribeSimpleView with SubscribeModel, declaring no operations of
 * its own.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class SubscribeSimplePresenter extends LifecyclePresenter<SubscribeSimpleView, SubscribeModel> {
}
