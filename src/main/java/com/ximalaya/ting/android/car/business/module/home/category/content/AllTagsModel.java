package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;

/**
 * DESC: 所有标签的模型数据
 *
 */
public interface AllTagsModel extends CarLifecycleListener {
}
