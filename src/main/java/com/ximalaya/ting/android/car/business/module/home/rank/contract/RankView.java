/*
 * View contract the rank presenter drives: it receives each page of built rows with refresh and
 * end flags, or a load-more failure.
 */
package com.ximalaya.ting.android.car.business.module.home.rank.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.business.model.RankMultiItem;

import java.util.List;

public interface RankView extends CarStatusListener {

    void showRankItems(List<RankMultiItem> rankMultiItems, boolean refresh, boolean isEnd);

    void showLoadMoreError();
}
