/*
 * Loads album data through AlbumTrackApi, reshapes the results for callers, and stores a per-album
 * sort order in preferences. The category and recommendation loads both unwrap each
 * IOTRecommendGuessLike into its IOTAlbumFull before passing the list on. The detail load turns an
 * empty album into an error, and the track-page load passes pages through unchanged. The sort flag
 * lives in the store "album_order_list_asc" under the album id as a string. AlbumSortRepository
 * reads and writes the same store and keys, so both classes see one value per album.
 */
package com.ximalaya.ting.android.car.business.module.album.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumModel;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendGuessLike;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.ArrayList;
import java.util.List;

public class AlbumRepository extends CollectFacade implements AlbumModel {

    @Override
    public void loadAlbumsByCategory(int categoryId, ResponseCallback<List<IOTAlbumFull>> callback) {
        // Each recommendation is unwrapped in place, so the result keeps the server's order and
        // length; a null getIotAlbumFull is added as a null element rather than skipped.
        AlbumTrackApi.getGuessLikeByLimit(categoryId, new ResponseCallback<List<IOTRecommendGuessLike>>() {
            @Override
            public void onSuccess(List<IOTRecommendGuessLike> iotRecommendGuessLikes) {
                List<IOTAlbumFull> albumFulls = new ArrayList<>(iotRecommendGuessLikes.size());
                for (IOTRecommendGuessLike iotRecommendGuessLike : iotRecommendGuessLikes) {
                    albumFulls.add(iotRecommendGuessLike.getIotAlbumFull());
                }
                // The caller's callback is checked before every use, so passing none still runs
                // the request but drops its result.
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(albumFulls);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void loadAlbum(long albumId, ResponseCallback<IOTAlbumFull> callback) {
        AlbumTrackApi.getAlbumDetail(albumId, new ResponseCallback<IOTAlbumFull>() {

            @Override
            public void onSuccess(IOTAlbumFull iotAlbumFull) {
                // An album that ObjectUtils.isEmpty rejects is reported as error -1, so callers
                // get onSuccess only with a non-empty album.
                if (ObjectUtils.isEmpty(iotAlbumFull)) {
                    if (ObjectUtils.isNotEmpty(callback)) {
                        callback.onError(new ErrorResponse(-1, "the return data BatchAlbumList is empty"));
                    }
                    return;
                }
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(iotAlbumFull);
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

    @Override
    public boolean isAscending(long albumId) {
        // A key that was never written reads as true, so every album starts ascending; album 42,
        // for example, is looked up under the key "42".
        return PreferenceFactory.getStore("album_order_list_asc").getBoolean(String.valueOf(albumId), true);
    }

    @Override
    public void setAscending(long albumId, boolean ascending) {
        // Writes under the same key that isAscending reads, so the next read for this album
        // returns the stored flag instead of the default.
        PreferenceFactory.getStore("album_order_list_asc").putBoolean(String.valueOf(albumId), ascending);
    }

    @Override
    public void loadTracks(long albumId, String sizeParam, int index, boolean isAsc, ResponseCallback<IOTPage<IOTTrackFull>> responseCallback) {
        // sizeParam, index and isAsc go to the API unchanged, and the page comes back as received,
        // with no empty check like the one in loadAlbum.
        AlbumTrackApi.getAlbumTracks(albumId, sizeParam, index, isAsc, new ResponseCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> iotTrackFullIOTPage) {
                if (ObjectUtils.isNotEmpty(responseCallback)) {
                    responseCallback.onSuccess(iotTrackFullIOTPage);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(responseCallback)) {
                    responseCallback.onError(error);
                }
            }
        });
    }

    @Override
    public void loadAlbumList(long id, int maxCount, ResponseCallback<List<IOTAlbumFull>> responseCallback) {
        // Uses the same unwrapping as loadAlbumsByCategory, but the source is the recommendations
        // for id; maxCount is passed to the API unchanged.
        AlbumTrackApi.getAlbumRecommendations(id, maxCount, new ResponseCallback<List<IOTRecommendGuessLike>>() {
            @Override
            public void onSuccess(List<IOTRecommendGuessLike> iotRecommendGuessLikes) {
                List<IOTAlbumFull> albumFulls = new ArrayList<>(iotRecommendGuessLikes.size());
                for (IOTRecommendGuessLike iotRecommendGuessLike : iotRecommendGuessLikes) {
                    albumFulls.add(iotRecommendGuessLike.getIotAlbumFull());
                }
                if (ObjectUtils.isNotEmpty(responseCallback)) {
                    responseCallback.onSuccess(albumFulls);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (responseCallback != null) {
                    responseCallback.onError(error);
                }
            }
        });
    }
}
