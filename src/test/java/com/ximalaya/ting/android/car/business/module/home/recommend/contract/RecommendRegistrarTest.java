/*
 * Checks that each call to RecommendRegistrar.register posts one RecommendConstants event on the
 * EventBus. A subscriber registered through EventBusHelper counts the deliveries, and two calls
 * must give two.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.contract;

import static org.junit.Assert.assertEquals;

import com.ximalaya.ting.android.car.event.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendRegistrarTest {

    public static class RecommendPage {
        int refreshes;

        @Subscribe
        public void onEvent(RecommendConstants event) {
            refreshes++;
        }
    }

    @Test
    public void registerPostsTheRefreshToTheRecommendPage() {
        RecommendPage page = new RecommendPage();
        EventBusHelper.registerIfNeeded(page);
        try {
            RecommendRegistrar.register();
            RecommendRegistrar.register();
            assertEquals(2, page.refreshes);
        } finally {
            // Unregistered in finally, so a failed assertion leaves no subscriber on the shared
            // bus.
            EventBusHelper.unregisterIfNeeded(page);
        }
    }
}
