package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.base.CarStatusListener;

/**
 * DESC: 分页的视图
 *
 */
public interface PagedView extends CarStatusListener {
}
