/*
 * Data contract for rank lists. Each of the three fetch methods takes a rank key, a start offset
 * and a page size, and reports one page of tracks, announcers or albums through a callback.
 * Collection operations come from the inherited collect interface.
 */
package com.ximalaya.ting.android.car.business.module.home.rank.contract;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.collect.facade.CollectApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

public interface RankDataSource extends CollectApi {

    void fetchTrackRank(String key, int offset, int pageSize, ResponseCallback<IOTPage<IOTTrackFull>> callback);

    void fetchAnnouncerRank(String key, int offset, int pageSize, ResponseCallback<IOTPage<IOTAnnouncer>> callback);

    void fetchAlbumRank(String key, int offset, int pageSize, ResponseCallback<IOTPage<IOTAlbumFull>> callback);
}
