/*
 * Implements the track loading contract on top of AlbumTrackApi and a preference store. The sort
 * order of each album lives in the "album_order_list_asc" store keyed by the album id string and
 * defaults to ascending. The track loaders deliver results through a Reference and check get()
 * before each use, so a cleared callback drops the response. An empty album detail is turned into
 * an error with code -1.
 */
package com.ximalaya.ting.android.car.business.module.play.repository;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.play.contract.TrackLoader;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.lang.ref.Reference;
import java.util.List;

/**
 * 播放声音列表
 */

public class AlbumPlayRepository extends CollectFacade implements TrackLoader {

    /**
     * An album with no stored entry counts as ascending.
     */
    @Override
    public boolean isAscending(long albumId) {
        return PreferenceFactory.getStore("album_order_list_asc")
                .getBoolean(String.valueOf(albumId), true);
    }

    @Override
    public void loadAlbumDetail(long albumId, ResponseCallback<IOTAlbumFull> callback) {
        AlbumTrackApi.getAlbumDetail(albumId, new ResponseCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull albumFull) {
                // An empty detail becomes onError, so the caller's onSuccess only ever receives a
                // non-empty album.
                if (ObjectUtils.isEmpty(albumFull)) {
                    if (ObjectUtils.isNotEmpty(callback)) {
                        callback.onError(new ErrorResponse(-1,
                                "the return data BatchAlbumList is empty"));
                    }
                    return;
                }
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(albumFull);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    /**
     * Writes the flag into "album_order_list_asc" under the album id. That is the same entry
     * isAscending reads and AlbumRepository treats as the sort order.
     */
    @Override
    public void setAscending(long albumId, boolean ascending) {
        PreferenceFactory.getStore("album_order_list_asc")
                .putBoolean(String.valueOf(albumId), ascending);
    }

    /**
     * Forwards albumId, pageIndex and isAsc to the API unchanged; the page, null or not, goes to
     * the referenced callback if it is still present.
     */
    @Override
    public <R extends Reference<ResponseCallback<IOTPage<IOTTrackFull>>>> void loadTracks(
            long albumId, int pageIndex, boolean isAsc, R reference) {
        AlbumTrackApi.getAlbumTracksSimple(albumId, pageIndex,
                isAsc, new ResponseCallback<IOTPage<IOTTrackFull>>() {

                    @Override
                    public void onSuccess(IOTPage<IOTTrackFull> apiDataIOTPage) {
                        if (ObjectUtils.isNotEmpty(reference.get())) {
                            reference.get().onSuccess(apiDataIOTPage);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (ObjectUtils.isNotEmpty(reference.get())) {
                            reference.get().onError(error);
                        }
                    }
                });
    }

    @Override
    public <R extends Reference<ResponseCallback<List<IOTTrackFull>>>> void loadTracksByIds(
            List<String> ids, R reference) {
        // An empty or null id list fails at once with code -1, before any request and from the
        // calling thread.
        if (ObjectUtils.isEmpty(ids)) {
            reference.get()
                    .onError(new ErrorResponse(-1, "the ids is empty"));
            return;
        } else if (ids.size() > 50) {
            ids = ids.subList(0, 50);
        }
        final List<String> finalIds = ids;
        AlbumTrackApi.getTracksByIds(finalIds, new ResponseCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> iotTrackFulls) {
                if (ObjectUtils.isNotEmpty(reference.get())) {
                    reference.get().onSuccess(iotTrackFulls);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(reference.get())) {
                    reference.get().onError(error);
                }
            }
        });
    }
}
