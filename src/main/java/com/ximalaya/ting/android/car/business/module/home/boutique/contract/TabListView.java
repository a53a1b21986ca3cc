package com.ximalaya.ting.android.car.business.module.home.boutique.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;

import java.util.List;

/**
 * 展示可用的tab分类
 */
public interface TabListView extends CarStatusListener {

    /**
     * 展示所有可用的分类页面
     */
    void showTabs(List<IOTBoutiqueTab> tabs);
}
