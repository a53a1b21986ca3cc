/*
 * Builds the subscription page's tab list anew on each call. Each tab is an anonymous SubscribeTab
 * that fixes its title and creates its own fragment, ignoring the args it is given.
 */
package com.ximalaya.ting.android.car.business.module.collect;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.tabs.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the subscription page: albums, radios, lives, in that order.
 */
public class RequestUtil {

    public static List<TabItem> getSubscribeTabs() {
        // Sized for the three tabs added below.
        List<TabItem> tabs = new ArrayList<>(3);
        tabs.add(new SubscribeTab("专辑") {
            @Override
            public Fragment createFragment(Bundle args) {
                return AlbumCollectFragmentH.newInstance();
            }
        });
        tabs.add(new SubscribeTab("电台") {
            @Override
            public Fragment createFragment(Bundle args) {
                return RadioCollectFragmentH.newInstance();
            }
        });
        tabs.add(new SubscribeTab("直播") {
            @Override
            public Fragment createFragment(Bundle args) {
                return LiveCollectFragmentH.newInstance();
            }
        });
        return tabs;
    }

    /**
     * Holds the title; subclasses supply only createFragment.
     */
    private abstract static class SubscribeTab implements TabItem {
        private final String title;

        SubscribeTab(String title) {
            this.title = title;
        }

        @Override
        public long getTabId() {
            // Every tab reports -1, so an id never tells these tabs apart; only their position or
            // title does.
            return -1;
        }

        @Override
        public CharSequence getTitle() {
            return title;
        }
    }
}
