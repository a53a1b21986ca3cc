/*
 * Receives the aggregated categories from TabDetailPresenterImpl, while showNetError, used on
 * failure, comes from CarStatusListener.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTAggCategory;

import java.util.List;

/**
 * 分类div：包含二级分类和三级分类
 */
public interface TabCategoryView extends CarStatusListener {

    void showCategories(List<IOTAggCategory> aggCategories);
}
