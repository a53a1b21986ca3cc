/*
 * View contract for the album screen: it receives the loaded album list and inherits the
 * CarStatusListener callbacks.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

import java.util.List;

public interface SubscribeAlbumView extends CarStatusListener {
    void showAlbums(List<IOTAlbumFull> list);
}
