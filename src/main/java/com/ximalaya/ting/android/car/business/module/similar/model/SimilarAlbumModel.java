/*
 * Fetches album lists for the similar-albums screen. loadSimilarAlbums asks AlbumTrackApi for
 * recommendations tied to one album, and loadAlbums asks for a guess-like list of a given size.
 * Both unwrap each IOTRecommendGuessLike into its IOTAlbumFull before passing the list to the
 * caller's callback, and both forward errors unchanged. Through the FindSimilarModel contract a
 * presenter drives both requests without knowing the API calls behind them.
 */
package com.ximalaya.ting.android.car.business.module.similar.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.similar.contract.FindSimilarModel;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendGuessLike;

import java.util.ArrayList;
import java.util.List;

public class SimilarAlbumModel extends CollectFacade implements FindSimilarModel {

    @Override
    public void loadSimilarAlbums(long albumId, int limit, ResponseCallback<List<IOTAlbumFull>> callback) {
        AlbumTrackApi.getAlbumRecommendations(albumId, limit, new ResponseCallback<List<IOTRecommendGuessLike>>() {
            @Override
            public void onSuccess(List<IOTRecommendGuessLike> recommends) {
                // Sized to the response, so the result keeps the same order and length as the
                // recommendations; nothing is filtered, and an entry whose getIotAlbumFull returns
                // null still takes its slot.
                List<IOTAlbumFull> list = new ArrayList<>(recommends.size());
                for (IOTRecommendGuessLike recommend : recommends) {
                    list.add(recommend.getIotAlbumFull());
                }
                // When ObjectUtils.isNotEmpty rejects the callback, the mapped list is simply
                // discarded.
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(list);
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
    public void loadAlbums(int limit, ResponseCallback<List<IOTAlbumFull>> callback) {
        AlbumTrackApi.getGuessLikeByLimit(limit, new ResponseCallback<List<IOTRecommendGuessLike>>() {
            @Override
            public void onSuccess(List<IOTRecommendGuessLike> recommends) {
                List<IOTAlbumFull> list = new ArrayList<>(recommends.size());
                // Same mapping as in loadSimilarAlbums: one album per recommendation in the same
                // order, so the list holds only as many albums as the API actually returned.
                for (IOTRecommendGuessLike recommend : recommends) {
                    list.add(recommend.getIotAlbumFull());
                }
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(list);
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
}
