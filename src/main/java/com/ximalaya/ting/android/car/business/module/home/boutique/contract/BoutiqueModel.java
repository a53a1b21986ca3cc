/*
 * Declares the data calls behind the boutique screen. Each method takes ids plus a
 * ResponseCallback and reports a result or an ErrorResponse through it. Lifecycle hooks come from
 * CarLifecycleListener.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

/**
 * 精品
 */
public interface BoutiqueModel extends CarLifecycleListener {

    /**
     * Loads the tracks of the card given by card id and order id.
     */
    void fetchTracks(long cardId, long orderId, ResponseCallback<List<IOTTrackFull>> callback);

    void fetchSinglePlayRecord(long albumId, ResponseCallback<IOTSinglePlayRecord> callback);

    /**
     * 播放
     */
    void fetchTrackIndex(long trackId, long albumId, ResponseCallback<String> callback);

    /**
     * 获取二级分类和三级分类列表
     */
    void fetchDetail(int tabId, int tabType, ResponseCallback<IOTDetail> callback);
}
