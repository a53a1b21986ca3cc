/*
 * Fetches one page of paid-album info through AlbumApi and hands it to a callback that is reached
 * only through a Reference. The callback is looked up again when the response or error arrives. If
 * the reference has been cleared by then, get returns null and the outcome is dropped.
 */
package com.ximalaya.ting.android.car.business.module.album.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumPayModel;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.lang.ref.Reference;

public class PaidAlbumRepository implements AlbumPayModel {

    @Override
    public <R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadPayInfo(long albumId,
                                                                                          int page,
                                                                                          R ref) {
        // page is passed to the API unchanged; it is the zero-based counter kept by
        // AlbumTrackListPresenter.
        AlbumApi.fetchAlbumPayPageAtOffset(albumId, page, new ResponseCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> iotAlbumPayIOTPage) {
                // The callback is resolved at delivery time, not at request time, so a callback
                // released while the request runs receives nothing.
                ResponseCallback<IOTPage<IOTAlbumPay>> callback = ref.get();
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(iotAlbumPayIOTPage);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                ResponseCallback<IOTPage<IOTAlbumPay>> callback = ref.get();
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }
}
