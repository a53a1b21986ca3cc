/*
 * View contract for search results, taking separate lists of tracks and announcers.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public interface SearchResultView extends CarStatusListener {
    /**
     * Each call carries the page's items plus three flags that mark it as a preload, the first
     * page or a load-more page.
     */
    void showTrackResults(List<IOTTrackFull> list, boolean isPreload, boolean isFirstPage, boolean isLoadMore);
    void showAnnouncerResults(List<IOTAnnouncer> list, boolean isPreload, boolean isFirstPage, boolean isLoadMore);
}
