/*
 * Abstract presenter over HotWordView and HotWordModel that declares a hot word search.
 */
package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class HotWordPresenter<V extends HotWordView, M extends HotWordModel> extends LifecyclePresenter<V, M> {
	/**
	 * The category id is passed as a String here.
	 */
	abstract public void searchHotWords(String categoryId);
}
