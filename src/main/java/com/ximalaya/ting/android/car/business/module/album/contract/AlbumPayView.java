/*
 * View contract for paid album tracks: it reports whether it has no content yet and receives a
 * page of pay items along with that page's sort order.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

public interface AlbumPayView extends CarStatusListener {
    boolean isContentEmpty();

    void showPayTracks(IOTPage<IOTAlbumPay> page, boolean isAscOrder);
}
