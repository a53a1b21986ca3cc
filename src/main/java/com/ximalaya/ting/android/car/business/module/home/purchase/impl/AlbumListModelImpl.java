/*
 * Loads one page of bought albums from PaymentApi and converts each IOTAlbumPay into an
 * IOTAlbumFull before handing the list to the caller's callback. Errors are passed on unchanged,
 * and both paths check cb with ObjectUtils.isNotEmpty before calling it.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.impl;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.AlbumListModel;
import com.ximalaya.ting.android.car.carbusiness.remote.PaymentApi;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.util.ArrayList;
import java.util.List;

public class AlbumListModelImpl extends CollectFacade implements AlbumListModel {
    @Override
    public void loadAlbums(int page, ResponseCallback<List<IOTAlbumFull>> cb) {
        PaymentApi.getBoughtAlbums(page,new ResponseCallback<IOTPage<IOTAlbumPay>>() {

            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> body) {
                if (ObjectUtils.isNotEmpty(cb)) {
                    // A null body or an empty page still reports success with an empty list, so
                    // the caller gets no error when this page has nothing in it.
                    if (body != null && body.getItems().size() > 0) {
                        List<IOTAlbumFull> albums = new ArrayList<>();
                        for (IOTAlbumPay items : body.getItems()) {
                            // Each paid entry becomes a full album through asIotAlbum, and the
                            // output keeps the page's item order.
                            IOTAlbumFull album = items.asIotAlbum();
                            albums.add(album);
                        }
                        cb.onSuccess(albums);
                    } else {
                        cb.onSuccess(new ArrayList<>());
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(cb)) {
                    // The error object from PaymentApi reaches the caller untouched.
                    cb.onError(errorResponse);
                }
            }
        });
    }
}
