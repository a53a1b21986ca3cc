package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;

/**
 * DESC: 分页模型
 *
 */
public interface PagedModel extends CarLifecycleListener {
}
