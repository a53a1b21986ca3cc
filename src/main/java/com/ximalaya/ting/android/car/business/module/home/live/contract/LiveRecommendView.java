/*
 * View contract for recommended lives: it receives a list of mixed recommend items with a
 * last-page flag, and refreshes play state when asked.
 */
package com.ximalaya.ting.android.car.business.module.home.live.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.LiveRecommendMulityItem;

import java.util.List;

public interface LiveRecommendView extends CarStatusListener {

    void showRecommendItems(List<LiveRecommendMulityItem> liveHomeCategoryList, boolean lastPage);

    void updatePlayState();
}
