/*
 * Wraps a single album for the "guess you like" list; getIotAlbumFull returns null when the server
 * sent no album.
 */
package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

/**
 * One "guess you like" entry.
 */
public class IOTRecommendGuessLike extends XimaIotDataResponse {
    private IOTAlbumFull iotAlbumFull;

    public IOTAlbumFull getIotAlbumFull() {
        return iotAlbumFull;
    }
}
