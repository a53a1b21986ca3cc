/*
 * Implements track and announcer searches as direct pass-throughs to SearchApi. Keyword, page
 * number and callback reach the API unchanged, and nothing is cached or retried at this level.
 */
package com.ximalaya.ting.android.car.business.module.home.search.data;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchResultModel;
import com.ximalaya.ting.android.car.carbusiness.remote.SearchApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

public class SearchResultModelImpl implements SearchResultModel {
    @Override
    public void loadTrackResults(String keyword, int page, ResponseCallback<IOTPage<IOTTrackFull>> callback) {
        SearchApi.searchTracks(keyword, page, callback);
    }

    @Override
    public void loadAnnouncerResults(String keyword, int page, ResponseCallback<IOTPage<IOTAnnouncer>> callback) {
        SearchApi.searchAnnouncers(keyword, page, callback);
    }
}
