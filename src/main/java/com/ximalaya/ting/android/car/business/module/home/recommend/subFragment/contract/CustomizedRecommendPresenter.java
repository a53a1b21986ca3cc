/*
 * Abstract presenter binding CustomizedRecommendView to TrackDataSource. A subclass turns the data
 * source's customized tab and track list results into a tab and recommendation items for the view,
 * and keeps state that clearSavedState discards.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;

public abstract class CustomizedRecommendPresenter extends LifecyclePresenter<CustomizedRecommendView, TrackDataSource> {
    public abstract void loadRecommend(int type, long albumId, long pageId, long categoryId);

    public abstract void onTabLoaded(IOTCustomizedTabResult tabResult);

    public abstract void selectTab(String tabId);

    public abstract void clearSavedState();
}
