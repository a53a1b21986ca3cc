/*
 * View callback through which a presenter hands a list of hot word items to the screen.
 */
package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryHotWordItem;

import java.util.List;

/**
 * 热词数据的视图
 *
 */
public interface HotWordDataView extends CarStatusListener {
	/**
	 * Receives the hot word items of type IotCategoryHotWordItem to display.
	 */
	void showHotWords(List<IotCategoryHotWordItem> hotWordList);
}
