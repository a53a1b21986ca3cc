/*
 * Data-source contract used by CustomizedRecommendPresenter. It combines loading a card's tracks
 * by card and category id with the customized-tab call that CustomizedTabDataSource also declares,
 * and both answer through a ResponseCallback.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public interface TrackDataSource extends CarLifecycleListener {

    void loadTrackList(long cardId, long categoryId, ResponseCallback<List<IOTTrackFull>> callback);

    void loadCustomizedTab(Long cardId, int cardPageId, ResponseCallback<IOTCustomizedTabResult> callback);

}
