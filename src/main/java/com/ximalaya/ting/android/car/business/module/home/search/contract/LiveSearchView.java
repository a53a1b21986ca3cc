/*
 * View side of live search; it receives each page of live results with flags marking a preload,
 * the first page or a load-more.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

public interface LiveSearchView extends CarStatusListener {
    void showLiveResults(List<IOTLive> list, boolean isPreload, boolean isFirstPage, boolean isLoadMore);
}
