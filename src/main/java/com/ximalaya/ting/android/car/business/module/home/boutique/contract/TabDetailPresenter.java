package com.ximalaya.ting.android.car.business.module.home.boutique.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

/**
 * 分类页面
 */
public abstract class TabDetailPresenter extends LifecyclePresenter<TabCategoryView, TabDetailModel> {

}
