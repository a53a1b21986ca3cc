/*
 * Loads one tab's category detail by handing the tab id, tab type and callback unchanged to
 * BoutiqueApi.getBoutiqueDetail, the same call BoutiqueModelImpl uses.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.model;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.TabDetailModel;
import com.ximalaya.ting.android.car.carbusiness.remote.BoutiqueApi;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;

/**
 * 加载分类页数据
 */
public class TabDetailModelImpl implements TabDetailModel {

    @Override
    public void fetchDetail(int tabId, int tabType, ResponseCallback<IOTDetail> callback) {
        BoutiqueApi.getBoutiqueDetail(tabId, tabType, callback);
    }
}
