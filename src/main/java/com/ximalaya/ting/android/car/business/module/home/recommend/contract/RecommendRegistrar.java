package com.ximalaya.ting.android.car.business.module.home.recommend.contract;

import com.ximalaya.ting.android.car.event.EventBusHelper;

public final class RecommendRegistrar {

    /**
     * Every call registers a new RecommendConstants instance.
     */
    public static void register() {
        EventBusHelper.register(new RecommendConstants());
    }
}
