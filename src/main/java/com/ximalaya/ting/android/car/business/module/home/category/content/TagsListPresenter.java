package com.ximalaya.ting.android.car.business.module.home.category.content;

/**
 * DESC: 标签列表的逻辑处理
 *
 */
public abstract class TagsListPresenter<M extends AllTagsModel> extends AllTagsPresenter<TagsListView, M> {
}
