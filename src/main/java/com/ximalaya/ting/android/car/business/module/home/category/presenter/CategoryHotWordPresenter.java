/*
 * Presents a category's hot words through HotWordDataPresenter, with CategoryHotWordDataSource as
 * its model. loadPage requests the words for one category and hands them to the attached
 * HotWordDataView. The presenter also keeps a channel id restored from a Bundle and returned by
 * clearSavedState. initData does nothing, so a load starts only when loadPage is called.
 */
package com.ximalaya.ting.android.car.business.module.home.category.presenter;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.category.content.HotWordDataPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.content.HotWordDataView;
import com.ximalaya.ting.android.car.business.module.home.category.content.HotWordQueryModel;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryHotWordDataSource;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryHotWordItem;

import java.util.List;

public class CategoryHotWordPresenter extends HotWordDataPresenter {
    /**
     * Stays 0 until restoreState receives a non-null Bundle; a Bundle without "channel_id" also
     * yields 0 through getLong's default.
     */
    private long channelId = 0;

    @Override
    public void restoreState(Bundle params) {
        if (params != null) {
            channelId = params.getLong("channel_id");
        }
    }

    @Override
    public long clearSavedState() {
        return channelId;
    }

    /**
     * The callback is passed directly rather than bound to the presenter, so getView() is checked
     * before each view call.
     */
    @Override
    public void loadPage(int categoryId) {
        ((HotWordQueryModel) getModel()).fetchHotWords(categoryId, new ResponseCallback<List<IotCategoryHotWordItem>>() {
            @Override
            public void onSuccess(List<IotCategoryHotWordItem> data) {
                // Only a non-empty list reaches an attached view. On error, the net-error state is
                // shown only when a view is attached.
                if (getView() != null && !data.isEmpty() && data.size() > 0) {
                    ((HotWordDataView) getView()).showHotWords(data);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() != null) {
                    getView().showNetError();
                }
            }
        });
    }

    @Override
    public HotWordQueryModel createModel() {
        return new CategoryHotWordDataSource();
    }

    @Override
    public void initData() {

    }

}
