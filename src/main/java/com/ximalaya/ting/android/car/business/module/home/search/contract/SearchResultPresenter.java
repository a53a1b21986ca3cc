/*
 * Presenter base connecting SearchResultView to SearchResultModel, with hooks to clear saved state
 * and to drop held references.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class SearchResultPresenter extends LifecyclePresenter<SearchResultView, SearchResultModel> {
    public abstract void clearSavedState();
    public abstract void clearReferences();
}
