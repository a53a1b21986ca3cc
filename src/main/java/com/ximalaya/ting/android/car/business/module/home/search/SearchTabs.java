/*
 * Builds the six result tabs for one search word, each a TabItem with a fixed id from 0 to 5 whose
 * factory makes a new fragment for that word on request. The word is captured by the factories, so
 * the Bundle passed to createFragment is ignored.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.home.radio.CommonRadioListFragmentH;
import com.ximalaya.ting.android.car.tabs.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The result tabs of one search word: 综合, 专辑, 声音, 主播, 电台, 直播.
 */
public class SearchTabs {

    /**
     * The list order is the tab order, and each tab's id equals its position.
     */
    public static List<TabItem> createTabs(final String word) {
        List<TabItem> tabs = new ArrayList<>();
        tabs.add(tab(0, "综合", args -> SearchRecommendFragment.newInstance(word)));
        tabs.add(tab(1, "专辑", args -> SearchAlbumFragment.newInstance(word)));
        tabs.add(tab(2, "声音", args -> SearchResultFragment.newInstance(word, 1)));
        tabs.add(tab(3, "主播", args -> SearchResultFragment.newInstance(word, 2)));
        tabs.add(tab(4, "电台", args -> CommonRadioListFragmentH.newSearchInstance(word)));
        tabs.add(tab(5, "直播", args -> SearchLiveFragment.newInstance(word)));
        return tabs;
    }

    /**
     * Wraps id, title and factory in an anonymous TabItem; createFragment calls the factory again
     * each time.
     */
    private static TabItem tab(final long id, final String title, final CommonCarFragment.FragmentFactory factory) {
        return new TabItem() {
            @Override
            public long getTabId() {
                return id;
            }

            @Override
            public CharSequence getTitle() {
                return title;
            }

            @Override
            public Fragment createFragment(Bundle args) {
                return factory.create(args);
            }
        };
    }
}
