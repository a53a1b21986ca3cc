/*
 * Provides album detail, track pages, id lookups and the per-album sort flag to AlbumPlayPresenter
 * through plain callbacks. Each remote call forwards its result or error only when the callback is
 * non-null. The sort flag lives in the "album_order_list_asc" preference store under the album id
 * string, the same entry AlbumPlayRepository uses, and defaults to ascending.
 */
package com.ximalaya.ting.android.car.business.module.play.repository;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.play.contract.ScheduleLoaderContract;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public class AlbumRepository implements ScheduleLoaderContract {

    /**
     * pageIndex and isAsc are passed to the API as given; a null page is forwarded through
     * onSuccess, not as an error.
     */
    public void loadTrackPage(long albumId, int pageIndex,
            boolean isAsc, ResponseCallback<IOTPage<IOTTrackFull>> callback) {
        AlbumTrackApi.getAlbumTracksSimple(albumId, pageIndex,
                isAsc, new ResponseCallback<IOTPage<IOTTrackFull>>() {

                    @Override
                    public void onSuccess(IOTPage<IOTTrackFull> apiDataIOTPage) {
                        if (ObjectUtils.isNotEmpty(callback)) {
                            callback.onSuccess(apiDataIOTPage);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (ObjectUtils.isNotEmpty(callback)) {
                            callback.onError(error);
                        }
                    }
                });
    }

    public void loadTracksByIds(List<String> ids,
            ResponseCallback<List<IOTTrackFull>> callback) {
        // An empty or null id list fails at once with code -1 and makes no request.
        if (ObjectUtils.isEmpty(ids)) {
            callback.onError(new ErrorResponse(-1, "the ids is empty"));
            return;
        } else if (ids.size() > 50) {
            ids = ids.subList(0, 50);
        }
        final List<String> finalIds = ids;
        AlbumTrackApi.getTracksByIds(finalIds, new ResponseCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> iotTrackFulls) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(iotTrackFulls);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }

    public void loadAlbumDetail(long albumId, ResponseCallback<IOTAlbumFull> callback) {
        AlbumTrackApi.getAlbumDetail(albumId, new ResponseCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull albumFull) {
                // An empty detail becomes an error with code -1, so onSuccess only receives a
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
     * An album never toggled reads as ascending, because true is the default.
     */
    public boolean isSortAsc(long albumId) {
        return PreferenceFactory.getStore("album_order_list_asc")
                .getBoolean(String.valueOf(albumId), true);
    }

    /**
     * Later isSortAsc and AlbumPlayRepository.isAscending calls for this album return the written
     * value.
     */
    public void setSortAsc(long albumId, boolean isAsc) {
        PreferenceFactory.getStore("album_order_list_asc")
                .putBoolean(String.valueOf(albumId), isAsc);
    }
}
