/*
 * View contract that receives the list of recommendation beans to show, along with the status
 * callbacks from CarStatusListener.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.business.model.MultiRecommendBean;

import java.util.List;

public interface RecommendView extends CarStatusListener {
    void showRecommendations(List<MultiRecommendBean> items);
}
