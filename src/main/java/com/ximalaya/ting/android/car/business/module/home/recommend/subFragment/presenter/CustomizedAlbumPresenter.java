/*
 * Requests one customized tab from the model and shows its album group in the view. The albums
 * become a list of type-1 items with one type-2 item added at the end, and the group's cards are
 * passed along unchanged. initData shows the loading state and then reaches the request through
 * clearSavedState, which is also the reload path. restoreState can replace the tab id and type
 * from a saved Bundle beforehand. An error shows the network-error state when a view is attached.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.presenter;

import android.os.Bundle;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.model.CustomizedAlbumMultiItem;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedTabModel;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedTabPresenter;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.model.CustomizedTabModelImpl;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;

import java.util.ArrayList;
import java.util.List;

public class CustomizedAlbumPresenter extends CustomizedTabPresenter {
    private static final String TAG = "a";

    /**
     * tabId and tabType are the only request parameters; they start as 2 and 2 until restoreState
     * overwrites them.
     */
    public Long tabId = 2L;
    public int tabType = 2;

    /**
     * 加载定制专辑数据
     */
    private void loadCustomizedAlbumList() {
        getModel().loadCustomizedTab(tabId, tabType, new ResponseCallback<IOTCustomizedTabResult>() {
            @Override
            public void onSuccess(IOTCustomizedTabResult customizedTabResult) {
                // If the result or the view is missing, the response is only logged and the view
                // is not changed.
                if (ObjectUtils.isNotEmpty(customizedTabResult) && ObjectUtils.isNotEmpty(getView())) {
                    Log.d(TAG, "getCustomizedAlbumList onSuccess 111");
                    getView().showNormalContent();
                    //显示定制专辑内容
                    if (customizedTabResult.getAlbumGroupTabVOS() != null) {
                        // If albumList is null, buildAlbumItems returns null and that null is
                        // passed on, while the cards are still shown.
                        getView().showCustomizedAlbums(buildAlbumItems(customizedTabResult.getAlbumGroupTabVOS().albumList), customizedTabResult.getAlbumGroupTabVOS().getCardVOS());
                    }
                } else {
                    Log.d(TAG, "getCustomizedAlbumList onSuccess 222");
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (errorResponse != null) {
                    Log.d(TAG, "getCustomizedAlbumList onError->" + errorResponse.getError());
                }
                if (ObjectUtils.isNotEmpty(getView())) {
                    Log.d(TAG, "getCustomizedAlbumList onError 111");
                    getView().showNetError();
                } else {
                    Log.d(TAG, "getCustomizedAlbumList onError 222");
                }
            }
        });
    }

    @Override
    public void initData() {
        getView().showLoading();
        // The request is started through clearSavedState, so the first load and any later reload
        // use one code path.
        clearSavedState();
    }

    @Override
    public void clearSavedState() {
        //重新请求定制专辑列表
        loadCustomizedAlbumList();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (ObjectUtils.isNotEmpty(savedInstanceState)) {
            // Bundle.getLong and getInt return 0 for a missing key, so a non-empty bundle without
            // these keys sets both values to 0.
            tabId = savedInstanceState.getLong("tab_id");
            tabType = savedInstanceState.getInt("tab_type");
        }
    }

    @Override
    public CustomizedTabModel createModel() {
        return new CustomizedTabModelImpl();
    }

    /**
     * 构建专辑数据
     *
     * @return 构建后的返回数据
     */
    private List<CustomizedAlbumMultiItem> buildAlbumItems(List<IOTAlbumFull> albumList) {
        // A null list gives null, not an empty list, so the view gets no trailing item in that
        // case.
        if (albumList == null) {
            return null;
        }
        List<CustomizedAlbumMultiItem> favAlbums = new ArrayList<>();
        for (IOTAlbumFull album : albumList) {
            favAlbums.add(new CustomizedAlbumMultiItem(1, album));
        }
        // A single type-2 item with no album always closes the list; for example, 3 albums give 4
        // items and an empty list gives 1.
        favAlbums.add(new CustomizedAlbumMultiItem(2, null));
        return favAlbums;
    }

}
