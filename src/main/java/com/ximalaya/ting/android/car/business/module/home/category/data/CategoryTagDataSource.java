/*
 * Fetches the category tag array with AlbumTrackApi.getCategoryTags and hands it unchanged to the
 * callback passed in, or hands over the error. Delivery happens only when ObjectUtils.isNotEmpty
 * accepts the callback. The array is not turned into a list, unlike the one-key entries in
 * CategoryOneKeyDataSource, and nothing is cached.
 */
package com.ximalaya.ting.android.car.business.module.home.category.data;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.category.content.AllTagsModel;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryTag;

public class CategoryTagDataSource implements AllTagsModel {
    public void fetchTags(ResponseCallback<IotCategoryTag[]> callback) {
        AlbumTrackApi.getCategoryTags(new ResponseCallback<IotCategoryTag[]>() {
            @Override
            public void onSuccess(IotCategoryTag[] response) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }
}
