/*
 * Callbacks a presenter uses to show album results, an empty state, or a failed further load.
 */
package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.base.CarStatusListener;

import java.util.List;

/**
 * DESC: 分类专辑的视图
 *
 */
public interface AlbumPageView extends CarStatusListener {
	void showEmpty();
	/**
	 * Albums arrive as a raw List with refresh and end flags.
	 */
	void showAlbums(List albums, boolean refresh, boolean isEnd);

	void onLoadMoreFailed();
}
