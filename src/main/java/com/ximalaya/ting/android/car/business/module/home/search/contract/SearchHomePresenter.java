/*
 * Presenter base for the search home screen, driving SearchHomeView from SuggestModel. Subclasses
 * request suggestions for a keyword, run a search, and clear saved state and held references.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class SearchHomePresenter extends LifecyclePresenter<SearchHomeView, SuggestModel> {
    public abstract void requestSuggest(String keyword);
    public abstract void search(String key);
    public abstract void clearSavedState();
    public abstract void clearReferences();
}
