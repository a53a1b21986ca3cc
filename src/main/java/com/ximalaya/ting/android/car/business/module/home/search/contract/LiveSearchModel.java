/*
 * Contract for fetching one page of live room results for a keyword, delivered through a
 * ResponseCallback, with lifecycle events inherited from CarLifecycleListener.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

public interface LiveSearchModel extends CarLifecycleListener {
    void loadLiveSearch(String keyword, int page, ResponseCallback<IOTPage<IOTLive>> callback);
}
