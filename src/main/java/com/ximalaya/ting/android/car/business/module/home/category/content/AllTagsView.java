package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.base.CarStatusListener;

/**
 * DESC: 所有标签视图
 *
 */
public interface AllTagsView extends CarStatusListener {
}
