package com.ximalaya.ting.android.car.business.module.history.contract;

import com.ximalaya.ting.android.car.collect.facade.CollectApi;

/**
 * 模型接口
 */
public interface HistoryModel extends CollectApi {
}
