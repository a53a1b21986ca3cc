/*
 * Abstract presenter tied to SubscribeRadioView and SubscribeModel, declaring page-based radio
 * loading and a saved-state clear that returns a boolean.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class SubscribeRadioPresenter extends LifecyclePresenter<SubscribeRadioView, SubscribeModel> {
    public abstract void loadRadios(int pageId);

    public abstract boolean clearSavedState();
}
