package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;

/**
 * 分类标签字段
 *
 */
public interface CategoryTagsModel extends CarLifecycleListener {
}
