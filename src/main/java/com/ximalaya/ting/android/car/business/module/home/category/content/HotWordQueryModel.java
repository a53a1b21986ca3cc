/*
 * Model that fetches hot word items by page number and reports through a callback.
 */
package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryHotWordItem;

import java.util.List;

/**
 * 热词模型的操作
 *
 */
public interface HotWordQueryModel extends CarLifecycleListener {
	/**
	 * Results and errors both return through the given ResponseCallback, which receives the list
	 * of hot word items.
	 */
	void fetchHotWords(int page, ResponseCallback<List<IotCategoryHotWordItem>> callback);
}
