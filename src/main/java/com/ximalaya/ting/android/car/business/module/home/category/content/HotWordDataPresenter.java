/*
 * Abstract presenter linking HotWordDataView to HotWordQueryModel for page-by-page hot word
 * loading.
 */
package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class HotWordDataPresenter extends LifecyclePresenter<HotWordDataView, HotWordQueryModel> {
	public abstract void loadPage(int page);
	/**
	 * Unlike PagedPresenter's void version, this one returns a long.
	 */
	public abstract long clearSavedState();
}
