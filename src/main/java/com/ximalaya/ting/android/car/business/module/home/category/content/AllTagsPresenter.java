package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

/**
 * DESC: 所有标签页面的逻辑处理
 *
 */
public abstract class AllTagsPresenter<V extends AllTagsView, M extends AllTagsModel> extends LifecyclePresenter<V, M> {
}
