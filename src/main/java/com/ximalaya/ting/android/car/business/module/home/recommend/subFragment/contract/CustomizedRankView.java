/*
 * View contract that inherits CarStatusListener and adds showRankItems, through which a presenter
 * hands over the CusRankMultiItem list to display.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.business.model.CusRankMultiItem;

import java.util.List;

public interface CustomizedRankView extends CarStatusListener {
    void showRankItems(List<CusRankMultiItem> cusRankMultiItems);
}
