package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.base.CarStatusListener;

/**
 * 热词的视图
 *
 */
public interface HotWordView extends CarStatusListener {
}
