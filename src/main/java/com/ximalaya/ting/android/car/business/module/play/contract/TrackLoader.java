/*
 * Track data source that loads full tracks for a list of ids, an album's detail, and a numbered
 * page of tracks in a chosen order. It also keeps an ascending flag per album through isAscending
 * and setAscending. The two list loads take their callbacks wrapped in a Reference, so the caller
 * picks how each callback is held.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.collect.facade.CollectApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.lang.ref.Reference;
import java.util.List;

public interface TrackLoader extends CollectApi {

    <R extends Reference<ResponseCallback<List<IOTTrackFull>>>> void loadTracksByIds(List<String> ids, R ref);

    void loadAlbumDetail(long trackId, ResponseCallback<IOTAlbumFull> ref);

    boolean isAscending(long albumId);

    void setAscending(long albumId, boolean ascending);

    <R extends Reference<ResponseCallback<IOTPage<IOTTrackFull>>>> void loadTracks(long trackId, int page, boolean asc, R ref);

}
