/*
 * Abstract presenter pairing a LiveRecommendView with a LiveHomeModel and reporting whether more
 * recommendations exist.
 */
package com.ximalaya.ting.android.car.business.module.home.live.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class LiveRecommendPresenter extends LifecyclePresenter<LiveRecommendView, LiveHomeModel> {

    public abstract boolean hasMore();
}
