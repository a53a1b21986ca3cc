package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

/**
 * DESC: 分类标签页面的逻辑控制
 *
 */
public abstract class CategoryTagsPresenter<V extends CategoryTagsView, M extends CategoryTagsModel> extends LifecyclePresenter<V, M> {
}
