package com.ximalaya.ting.android.car.business.module.home.boutique.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;

/**
 * 分类
 */
public interface TabDetailModel extends CarLifecycleListener {

    /**
     * 获取二级分类和三级分类列表
     */
    void fetchDetail(int tabId, int tabType, ResponseCallback<IOTDetail> callback);
}
