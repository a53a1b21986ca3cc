/*
 * Serves a category's main page with two independent requests, both through AlbumTrackApi. One
 * returns a page of albums that can be filtered by a hot word, and the other returns the
 * category's hot-word list. Each passes its result to the listener inside the caller's Reference
 * when ObjectUtils.isNotEmpty accepts the reference. Nothing is stored between calls.
 */
package com.ximalaya.ting.android.car.business.module.home.category.data;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.category.content.HotWordModel;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryHotWordItem;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.lang.ref.Reference;
import java.util.List;

public class CategoryHotDataSource implements HotWordModel {
    /**
     * Uses the same filtered paid-album call as CategoryAlbumPageDataSource with the query type
     * fixed to "hot"; page goes in the second argument and mark in the third. A null mark is
     * passed on unchanged: CategoryMainPagePresenter sends null on its first load and a hot word
     * when searching.
     */
    public <R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadHotAlbums(int categoryId, int page, String mark, R reference) {
        AlbumTrackApi.getPaidAlbumsFiltered(categoryId, page, mark, "hot", new ResponseCallback<IOTPage<IOTAlbumPay>>() {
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
     * Same request as CategoryHotWordDataSource.fetchHotWords, but the result is delivered through
     * a Reference instead of a callback held directly.
     */
    public <R extends Reference<ResponseCallback<List<IotCategoryHotWordItem>>>> void loadHotWords(int categoryId, R reference) {
        AlbumTrackApi.getCategoryHotWords(categoryId, new ResponseCallback<List<IotCategoryHotWordItem>>() {
            @Override
            public void onSuccess(List<IotCategoryHotWordItem> response) {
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
