/*
 * Loads a category's hot words via AlbumTrackApi.getCategoryHotWords and hands the list or error
 * straight to a callback given directly, not wrapped in a Reference, so the anonymous wrapper
 * holds that callback strongly. Delivery is skipped when ObjectUtils.isNotEmpty rejects the
 * callback. The list is passed on as received, with no trimming or empty check;
 * CategoryHotWordPresenter does that check itself.
 */
package com.ximalaya.ting.android.car.business.module.home.category.data;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.category.content.HotWordQueryModel;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryHotWordItem;

import java.util.List;

public class CategoryHotWordDataSource implements HotWordQueryModel {
    @Override
    public void fetchHotWords(int categoryId, ResponseCallback<List<IotCategoryHotWordItem>> callback) {
        AlbumTrackApi.getCategoryHotWords(categoryId, new ResponseCallback<List<IotCategoryHotWordItem>>() {
            @Override
            public void onSuccess(List<IotCategoryHotWordItem> response) {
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
