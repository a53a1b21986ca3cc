/*
 * Abstract presenter pairing a CustomizedRankView with a CustomizedTabDataSource through
 * LifecyclePresenter, adding only a clearSavedState hook.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class CustomizedRankPresenter extends LifecyclePresenter<CustomizedRankView, CustomizedTabDataSource> {
    public abstract void clearSavedState();
}
