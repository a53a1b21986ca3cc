package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.base.CarStatusListener;

/**
 * DESC:  帅选标签视图
 *
 */
public interface CategoryTagsView extends CarStatusListener {
}
