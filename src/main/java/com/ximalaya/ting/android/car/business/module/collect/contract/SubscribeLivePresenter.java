/*
 * Abstract presenter tied to SubscribeLiveView and SubscribeModel, declaring live loading by uid
 * plus state-clearing and reference-clearing operations.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class SubscribeLivePresenter extends LifecyclePresenter<SubscribeLiveView, SubscribeModel> {
    public abstract void loadLives(int uid);

    public abstract void clearSavedState();

    public abstract boolean clearReferences();
}
