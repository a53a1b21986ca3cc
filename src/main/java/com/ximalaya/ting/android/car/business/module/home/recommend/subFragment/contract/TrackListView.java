/*
 * View contract a TrackListPresenter drives. It receives the RecommendMultiItem list to display
 * and requests to refresh play state, in addition to CarStatusListener.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.business.model.RecommendMultiItem;

import java.util.List;

public interface TrackListView extends CarStatusListener {
    void showRecommendItems(List<RecommendMultiItem> recommendItems);

    void refreshPlayState();
}
