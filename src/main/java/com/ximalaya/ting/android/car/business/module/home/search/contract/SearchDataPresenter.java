/*
 * Presenter base joining RecommendView with SearchDataModel, adding a request for one page of an
 * album's tracks.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class SearchDataPresenter extends LifecyclePresenter<RecommendView, SearchDataModel> {
    public abstract void loadTrackPage(long albumId, long page);
}
