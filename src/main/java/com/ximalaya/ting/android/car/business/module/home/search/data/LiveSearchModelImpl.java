/*
 * Forwards live room searches straight to SearchApi.searchLives, with no caching, filtering or
 * retry. The callback receives exactly what the API delivers.
 */
package com.ximalaya.ting.android.car.business.module.home.search.data;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.search.contract.LiveSearchModel;
import com.ximalaya.ting.android.car.carbusiness.remote.SearchApi;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

public class LiveSearchModelImpl implements LiveSearchModel {
    @Override
    public void loadLiveSearch(String keyword, int page, ResponseCallback<IOTPage<IOTLive>> callback) {
        // Keyword, page and callback are passed through unchanged.
        SearchApi.searchLives(keyword, page, callback);
    }
}
