/*
 * Abstract presenter for paged screens, pairing a PagedView with a PagedModel.
 */
package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

/**
 * DESC: 分页的逻辑处理
 *
 */
public abstract class PagedPresenter<V extends PagedView, M extends PagedModel> extends LifecyclePresenter<V, M> {
	/**
	 * Subclasses load the given page number.
	 */
	public abstract void loadPage(int page);
	/**
	 * Subclasses decide what saved state is cleared.
	 */
	public abstract void clearSavedState();
}
