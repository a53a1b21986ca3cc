/*
 * Callback that the recommendation adapter's radio section hands to PlayTools.playRadio. A
 * successful response switches the screen to the radio fragment; the returned string is not read.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

class RefreshCallback implements ResponseCallback<String> {
    RefreshCallback(SearchRecommendDocAdapter adapter) {
    }

    @Override
    public void onSuccess(String s) {
        FragmentUtils.showRadioFragment();
    }

    @Override
    public void onError(ErrorResponse response) {

    }
}
