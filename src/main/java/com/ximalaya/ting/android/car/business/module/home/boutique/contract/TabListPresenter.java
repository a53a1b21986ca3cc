package com.ximalaya.ting.android.car.business.module.home.boutique.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

/**
 * 展示可用的tab分类
 */
public abstract class TabListPresenter extends LifecyclePresenter<TabListView, TabListModel> {
}
