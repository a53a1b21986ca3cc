/*
 * View contract a CustomizedRecommendPresenter drives. It receives the customized tab result and
 * the recommendation item list to display, plus requests to refresh play state, and it also
 * inherits CarStatusListener.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.business.model.CustomizedRecomeMultiItem;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;

import java.util.List;

public interface CustomizedRecommendView extends CarStatusListener {
    void showTab(IOTCustomizedTabResult tabResult);

    void showRecommendItems(List<CustomizedRecomeMultiItem> recomeMultiItems);

    void refreshPlayState();
}
