package com.ximalaya.ting.android.car.business.module.home.recommend.contract;

import com.ximalaya.ting.android.car.event.EventBusHelper;

public final class RecommendRegistrar {

    /**
     * Every call posts a new RecommendConstants event.
     */
    public static void register() {
        EventBusHelper.post(new RecommendConstants());
    }
}
