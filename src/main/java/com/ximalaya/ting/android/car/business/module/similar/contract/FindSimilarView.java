/*
 * Callbacks a presenter uses to deliver album pages with or without a header, and to report a
 * failed load-more.
 */
package com.ximalaya.ting.android.car.business.module.similar.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

import java.util.List;

public interface FindSimilarView extends CarStatusListener {
    void showAlbumsWithHeader(List<IOTAlbumFull> data);

    void showAlbums(List<IOTAlbumFull> data);

    void loadMoreFail();
}
