/*
 * Model contract for the album list: loadAlbums reports one page as a list through the callback,
 * alongside the operations inherited from CollectApi.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.contract;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.collect.facade.CollectApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

import java.util.List;

public interface AlbumListModel extends CollectApi {
    void loadAlbums(int page, ResponseCallback<List<IOTAlbumFull>> cb);
}
