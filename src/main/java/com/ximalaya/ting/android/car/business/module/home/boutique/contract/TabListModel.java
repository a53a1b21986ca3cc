/*
 * Contract for loading the boutique tab list, fulfilled by TabListModelImpl and consumed by
 * TabListPresenterImpl.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;

import java.util.List;

/**
 * 获取可用的相应分类
 */
public interface TabListModel extends CarLifecycleListener {

    void fetchTabs(ResponseCallback<List<IOTBoutiqueTab>> callback);
}
