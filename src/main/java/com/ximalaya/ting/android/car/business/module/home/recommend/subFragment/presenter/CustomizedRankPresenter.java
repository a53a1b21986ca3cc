/*
 * Requests one customized tab and turns its rank group into typed rank items for the view. Each
 * rank tab is paired with every rank item whose id equals the tab's rankId. The tab's content type
 * then decides whether the item carries tracks, albums or announcers. initData shows loading and
 * starts the request through clearSavedState, and restoreState can first replace the tab id and
 * type from a Bundle. Unlike the album presenter, a response without a rank group is shown as a
 * network error.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.presenter;

import android.os.Bundle;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.model.CusRankMultiItem;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedTabDataSource;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.model.CustomizedTabDataSourceImpl;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRankItemVO;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRankTabVO;

import java.util.ArrayList;
import java.util.List;

public class CustomizedRankPresenter extends com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedRankPresenter {
    private static final String TAG = "c";

    /**
     * These default to tab 1 and type 2 and are sent with every request; restoreState may
     * overwrite them.
     */
    public Long tabId = 1l;
    public int tabType = 2;

    /**
     * 加载定制排行数据
     */
    private void loadCustomizedRankList() {
        getModel().loadCustomizedTab(tabId, tabType, new ResponseCallback<IOTCustomizedTabResult>() {
            @Override
            public void onSuccess(IOTCustomizedTabResult customizedTabResult) {
                // With no view attached, the response is dropped before any logging or state
                // change.
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                // A null result and a result missing its rank group both fall to the error branch.
                if (ObjectUtils.isNotEmpty(customizedTabResult) && customizedTabResult.getRankGroupTab() != null) {
                    Log.d(TAG, "getCustomizedRankList onSuccess 111");
                    // If either list in the rank group is null, buildRankItems returns null and
                    // showRankItems receives null.
                    getView().showNormalContent();
                    //显示排行数据
                    getView().showRankItems(buildRankItems(customizedTabResult.getRankGroupTab().getIotRankList(), customizedTabResult.getRankGroupTab().getIotRankItemVOS()));
                } else {
                    getView().showNetError();
                    Log.d(TAG, "getCustomizedRankList onSuccess 222");
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (errorResponse != null) {
                    Log.d(TAG, "getCustomizedRankList onError->" + errorResponse.getError());
                }
                if (ObjectUtils.isNotEmpty(getView())) {
                    Log.d(TAG, "getCustomizedRankList onError 111");
                    getView().showNetError();
                } else {
                    Log.d(TAG, "getCustomizedRankList onError 222");
                }
            }
        });
    }

    @Override
    public void initData() {
        getView().showLoading();
        clearSavedState();
    }

    @Override
    public void clearSavedState() {
        //重新请求定制排行列表
        loadCustomizedRankList();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (ObjectUtils.isNotEmpty(savedInstanceState)) {
            // A non-empty bundle that lacks these keys yields 0 for both, following Bundle's
            // defaults.
            tabId = savedInstanceState.getLong("tab_id");
            tabType = savedInstanceState.getInt("tab_type");
        }
    }

    @Override
    public CustomizedTabDataSource createModel() {
        return new CustomizedTabDataSourceImpl();
    }

    /**
     * 构建排行数据
     *
     * @return 构建后的返回数据
     */
    private List<CusRankMultiItem> buildRankItems(List<IOTRankTabVO> iotRankList, List<IOTRankItemVO> iotRankItems) {
        // Every tab is compared with every item, so the cost is tabs times items. Output order
        // follows iotRankList, and duplicate item ids produce one entry per match.
        List<CusRankMultiItem> favAlbums = new ArrayList<>();
        // When either list is null, the list allocated above is discarded and null is returned.
        if (iotRankList == null || iotRankItems == null) {
            return null;
        }
        for (IOTRankTabVO tabVO : iotRankList) {
            for (IOTRankItemVO iotRankItemVO : iotRankItems) {
                if (tabVO.rankId.longValue() == iotRankItemVO.getId().longValue()) {
                    // contentType picks which payload is filled. For example, a tab with rankId 7
                    // and contentType 2 that matches item id 7 gives CusRankMultiItem(2, tab,
                    // null, albums, null). Types other than 1 to 3 are skipped even when the ids
                    // match.
                    switch (tabVO.getContentType()) {
                        case 1:
                            //声音
                            favAlbums.add(new CusRankMultiItem(1, tabVO, iotRankItemVO.getTrackFulls(), null, null));
                            break;
                        case 2:
                            //专辑
                            favAlbums.add(new CusRankMultiItem(2, tabVO, null, iotRankItemVO.getAlbumList(), null));
                            break;
                        case 3:
                            //主播
                            favAlbums.add(new CusRankMultiItem(3, tabVO, null, null, iotRankItemVO.getAnnouncers()));
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return favAlbums;
    }
}
