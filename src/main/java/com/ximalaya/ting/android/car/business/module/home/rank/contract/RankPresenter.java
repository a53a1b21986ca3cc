/*
 * Abstract rank presenter bound to RankView and RankDataSource. refresh(boolean) is the entry
 * point for loading the list again.
 */
package com.ximalaya.ting.android.car.business.module.home.rank.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class RankPresenter extends LifecyclePresenter<RankView, RankDataSource> {

    public abstract void refresh(boolean refresh);
}
