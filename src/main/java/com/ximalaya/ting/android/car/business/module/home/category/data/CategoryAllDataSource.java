/*
 * Fetches the full category list as an array through AlbumTrackApi.getAllCategories and relays the
 * result or error to the listener held in the caller's Reference. Delivery is skipped when
 * ObjectUtils.isNotEmpty rejects that reference. No state is kept, so each call issues a fresh
 * request, and caching is left to callers such as CategoryAllPresenter.
 */
package com.ximalaya.ting.android.car.business.module.home.category.data;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.category.content.CategoryTagsModel;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryALLItem;

import java.lang.ref.Reference;

public class CategoryAllDataSource implements CategoryTagsModel {
    public <R extends Reference<ResponseCallback<IotCategoryALLItem[]>>> void loadAllCategories(R reference) {
        AlbumTrackApi.getAllCategories(new ResponseCallback<IotCategoryALLItem[]>() {
            @Override
            public void onSuccess(IotCategoryALLItem[] response) {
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
