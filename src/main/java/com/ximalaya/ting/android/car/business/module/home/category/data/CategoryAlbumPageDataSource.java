/*
 * Adapts several remote album queries to the AlbumPageModel contract, and each loadAlbumPage
 * overload picks one API call by its parameter list and returns a page of IOTAlbumPay. Every
 * overload gives the API an anonymous ResponseCallback that passes onSuccess or onError on to the
 * listener taken from the caller's Reference. It does so only when ObjectUtils.isNotEmpty accepts
 * that reference. The class keeps no fields of its own, so overloads can be called in any order
 * and independently.
 */
package com.ximalaya.ting.android.car.business.module.home.category.data;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.category.content.AlbumPageModel;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.remote.BoutiqueApi;
import com.ximalaya.ting.android.car.carbusiness.remote.SearchApi;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.lang.ref.Reference;

public class CategoryAlbumPageDataSource extends CollectFacade implements AlbumPageModel {

    /**
     * Paid albums by id and query type with a sort order; getPaidAlbums takes sortTypeId before
     * queryType, so the argument order differs from this method's signature.
     */
    @Override
    public <R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(long queryId, String queryType, int sortTypeId, R reference) {
        AlbumTrackApi.getPaidAlbums(queryId, sortTypeId, queryType, new ResponseCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> response) {
                // The check is made on the Reference object itself, and the listener is fetched
                // with get() only when the response arrives.
                if (ObjectUtils.isNotEmpty(reference)) {
                    reference.get().onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(reference)) {
                    reference.get().onError(error);
                }
            }
        });
    }

    /**
     * Same as the first overload plus queryParam as a filter, sent to the filtered paid-album call
     * in the order id, sort, param, type.
     */
    @Override
    public <R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(long queryId, String queryType, String queryParam, int sortTypeId, R reference) {
        AlbumTrackApi.getPaidAlbumsFiltered(queryId, sortTypeId, queryParam, queryType, new ResponseCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> response) {
                if (ObjectUtils.isNotEmpty(reference)) {
                    reference.get().onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(reference)) {
                    reference.get().onError(error);
                }
            }
        });
    }

    /**
     * Keyed only by id and xmlyAlbumType and read through AlbumApi instead of AlbumTrackApi; no
     * sort or query type is sent.
     */
    @Override
    public <R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(long queryId, int xmlyAlbumType, R reference) {
        AlbumApi.fetchAlbumPayPageAtOffset(queryId, xmlyAlbumType, new ResponseCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> response) {
                if (ObjectUtils.isNotEmpty(reference)) {
                    reference.get().onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(reference)) {
                    reference.get().onError(error);
                }
            }
        });
    }

    /**
     * Text query: queryParam goes to SearchApi as the search input together with xmlyAlbumType.
     */
    @Override
    public <R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(String queryParam, int xmlyAlbumType, R reference) {
        SearchApi.searchAlbums(queryParam, xmlyAlbumType, new ResponseCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> response) {
                if (ObjectUtils.isNotEmpty(reference)) {
                    reference.get().onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(reference)) {
                    reference.get().onError(error);
                }
            }
        });
    }

    /**
     * This overload never calls the reference, so a caller using it receives neither onSuccess nor
     * onError.
     */
    @Override
    public <R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(R reference) {
        // Intentionally does nothing.
    }

    /**
     * Sends id, query type, album type and param to the paged paid-album call in the order
     * received.
     */
    @Override
    public <R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(long queryId, String queryType, int xmlyAlbumType, String queryParam, R reference) {
        AlbumTrackApi.getPaidAlbumsPage(queryId, queryType, xmlyAlbumType, queryParam, new ResponseCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> response) {
                if (ObjectUtils.isNotEmpty(reference)) {
                    reference.get().onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(reference)) {
                    reference.get().onError(error);
                }
            }
        });
    }

    /**
     * Same parameter types as the first overload but ordered long, int, String, so
     * loadAlbumPage(5L, 2, "x", ref) lands here and queries BoutiqueApi, while loadAlbumPage(5L,
     * "x", 2, ref) goes to getPaidAlbums.
     */
    @Override
    public <R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(long queryId, int xmlyAlbumType, String queryType, R reference) {
        BoutiqueApi.getBoutiqueAlbums(queryId, xmlyAlbumType, queryType, new ResponseCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> response) {
                if (ObjectUtils.isNotEmpty(reference)) {
                    reference.get().onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(reference)) {
                    reference.get().onError(error);
                }
            }
        });
    }
}
