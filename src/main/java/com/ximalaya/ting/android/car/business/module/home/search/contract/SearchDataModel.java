/*
 * Data contract for two requests: the general search response for a keyword, and one page of an
 * album's tracks.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchResponse;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

public interface SearchDataModel extends CarLifecycleListener {
    void loadSearchResult(String keyword, ResponseCallback<IOTSearchResponse> callback);
    /**
     * Album id and page are taken as longs here; SearchDataModelImpl turns them into strings
     * before calling the track API.
     */
    void loadTracks(long albumId, long page, ResponseCallback<IOTPage<IOTTrackFull>> callback);
}
