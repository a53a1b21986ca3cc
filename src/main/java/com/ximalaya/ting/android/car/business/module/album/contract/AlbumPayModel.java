/*
 * Contract for loading one page of an album's pay info, together with lifecycle callbacks. The
 * callback is passed inside a Reference, so it can be reached only while that reference is not
 * cleared.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.lang.ref.Reference;

public interface AlbumPayModel extends CarLifecycleListener {
    <R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadPayInfo(long albumId, int pageNum, R callback);
}
