/*
 * Presenter base that binds CouponView to CouponModel and adds an initial load, which may show a
 * loading indicator, plus a refresh.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class MinePresenter extends LifecyclePresenter<CouponView, CouponModel> {

    public abstract void loadData(boolean showLoading);

    public abstract void refreshData();
}
