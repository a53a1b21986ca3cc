/*
 * Abstract presenter linking AlbumPageView to AlbumPageModel; subclasses implement album loading.
 */
package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

/**
 * DESC: 分类分页专辑逻辑处理
 *
 */
public abstract class AlbumPagePresenter extends LifecyclePresenter<AlbumPageView, AlbumPageModel> {
	/**
	 * The implementing subclass decides how loadMore and tag are used.
	 */
	public abstract void loadAlbums(boolean loadMore, String tag);
}
