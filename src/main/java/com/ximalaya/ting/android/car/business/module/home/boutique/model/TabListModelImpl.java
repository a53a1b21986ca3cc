/*
 * Fetches the available boutique tabs by handing the callback directly to
 * BoutiqueApi.getBoutiqueTabs, with no filtering or null handling of its own.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.model;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.TabListModel;
import com.ximalaya.ting.android.car.carbusiness.remote.BoutiqueApi;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;

import java.util.List;

/**
 * 获取可用的相应分类
 */
public class TabListModelImpl implements TabListModel {

    @Override
    public void fetchTabs(ResponseCallback<List<IOTBoutiqueTab>> callback) {
        BoutiqueApi.getBoutiqueTabs(callback);
    }
}
