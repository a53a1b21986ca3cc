/*
 * Data contract for paged keyword searches, one for tracks and one for announcers.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

public interface SearchResultModel extends CarLifecycleListener {
    /**
     * Both methods take an int page and return an IOTPage through the callback;
     * SearchResultModelImpl passes them straight to SearchApi.
     */
    void loadTrackResults(String keyword, int page, ResponseCallback<IOTPage<IOTTrackFull>> callback);
    void loadAnnouncerResults(String keyword, int page, ResponseCallback<IOTPage<IOTAnnouncer>> callback);
}
