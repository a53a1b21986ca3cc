/*
 * View contract for the album list: showAlbums receives one page, whether it extends earlier
 * pages, and whether more pages remain.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

import java.util.List;

public interface AlbumListView extends CarStatusListener {
    void showAlbums(List<IOTAlbumFull> list, boolean isLoadMore, boolean hasMore);
}
