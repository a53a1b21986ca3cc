/*
 * Data contract for albums and their tracks. Every load method returns nothing and delivers its
 * result through a ResponseCallback, while the per-album sort flag is set and read directly.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.collect.facade.CollectApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public interface AlbumModel extends CollectApi {
    /**
     * Loads one page of an album's tracks as an IOTPage, ordered as reverseOrder requests.
     */
    void loadTracks(long albumId, String albumBanner, int pageNum, boolean reverseOrder, ResponseCallback<IOTPage<IOTTrackFull>> callback);

    void loadAlbumsByCategory(int categortId, ResponseCallback<List<IOTAlbumFull>> callback);

    void loadAlbumList(long categoryId, int pageNum, ResponseCallback<List<IOTAlbumFull>> callback);

    void loadAlbum(long albumId, ResponseCallback<IOTAlbumFull> callback);

    /**
     * The sort order (ascending or not) is read and written by album id.
     */
    void setAscending(long albumId, boolean ascending);

    boolean isAscending(long albumId);

}
