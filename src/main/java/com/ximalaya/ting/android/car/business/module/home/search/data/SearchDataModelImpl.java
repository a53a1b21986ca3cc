/*
 * Implements the search data contract by delegating to two remote APIs: SearchApi for the general
 * keyword search, and AlbumTrackApi for album track pages. Callbacks are handed over directly, so
 * success and error come straight from those APIs.
 */
package com.ximalaya.ting.android.car.business.module.home.search.data;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchDataModel;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.remote.SearchApi;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchResponse;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

public class SearchDataModelImpl implements SearchDataModel {
    @Override
    public void loadSearchResult(String keyword, ResponseCallback<IOTSearchResponse> callback) {
        SearchApi.searchGeneral(keyword, callback);
    }

    @Override
    public void loadTracks(long albumId, long page, ResponseCallback<IOTPage<IOTTrackFull>> callback) {
        // The track API takes strings, so the numbers are converted with String.valueOf; albumId
        // 123 and page 2 become "123" and "2". No range check is made here, so zero or negative
        // values are sent as they are.
        AlbumTrackApi.getTrackPageByAlbumId(String.valueOf(albumId), String.valueOf(page), callback);
    }
}
