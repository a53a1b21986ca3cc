/*
 * Abstract presenter pairing CustomizedTabView with CustomizedTabModel; concrete subclasses add
 * only the clearSavedState hook declared here.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class CustomizedTabPresenter extends LifecyclePresenter<CustomizedTabView, CustomizedTabModel> {

    public abstract void clearSavedState();

}
