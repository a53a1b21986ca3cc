/*
 * Rank data source that hands each fetch straight to the static RankApi loaders, passing key,
 * offset and count unchanged. Each method wraps the caller's callback in an anonymous callback
 * that relays the result back. Success relays are gated by ObjectUtils.isNotEmpty on the caller's
 * callback, and error relays by a null check. A fetch made without a callback therefore still
 * sends the request but drops its result. Collection behaviour comes from the CollectFacade
 * superclass.
 */
package com.ximalaya.ting.android.car.business.module.home.rank.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.rank.contract.RankDataSource;
import com.ximalaya.ting.android.car.carbusiness.remote.RankApi;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

public class RankDataSourceImpl extends CollectFacade implements RankDataSource {

    @Override
    public void fetchTrackRank(String key, int offset, int count, ResponseCallback<IOTPage<IOTTrackFull>> callback) {

        // The count parameter is the page size from the interface; RankPresenterImpl passes 20
        // here.
        RankApi.loadRankTracks(key, offset, count, new ResponseCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> data) {
                // The caller's callback is captured by this anonymous class, so it must stay
                // effectively final; the method never reassigns it.
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void fetchAnnouncerRank(String key, int offset, int count, ResponseCallback<IOTPage<IOTAnnouncer>> callback) {
        // Same relay pattern as fetchTrackRank, applied to announcer pages.
        RankApi.loadRankAnnouncers(key, offset, count, new ResponseCallback<IOTPage<IOTAnnouncer>>() {
            @Override
            public void onSuccess(IOTPage<IOTAnnouncer> data) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }
        });

    }

    @Override
    public void fetchAlbumRank(String key, int offset, int count, ResponseCallback<IOTPage<IOTAlbumFull>> callback) {
        // Same relay pattern applied to album pages.
        RankApi.loadRankAlbums(key, offset, count, new ResponseCallback<IOTPage<IOTAlbumFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumFull> data) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }
        });
    }
}
