package com.ximalaya.ting.android.car.business.module.history.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;

import java.util.List;

/**
 * 视图
 */
public interface HistoryView extends CarStatusListener {
    /**
     * 显示历史纪录
     */
    void showHistory(List list);
}
