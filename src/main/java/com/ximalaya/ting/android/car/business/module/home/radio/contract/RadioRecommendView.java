/*
 * Radio view that renders mixed recommendation items and refreshes their play state.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.contract;

import com.ximalaya.ting.android.car.business.model.RadioCommonMultiItem;

import java.util.List;

public interface RadioRecommendView extends RadioView {

    void showItems(List<RadioCommonMultiItem> items);

    void refreshPlayState();
}
