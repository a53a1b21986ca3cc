/*
 * Builds the ordered tab list for the live home page from server categories. createTabs is the
 * only public entry point; it asks categoryTabs for one tab per category, caps that at five, then
 * wraps the result with the fixed "关注" (following) tab in front and the "全部" (all) tab at the end.
 * Each tab is an anonymous TabItem that supplies its title, its id and a fresh fragment on demand.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.tabs.TabItem;

import java.util.ArrayList;
import java.util.List;

public class LiveTabs {

    /**
     * The result always has between two and seven tabs: for example eight categories keep only the
     * first five, giving seven tabs, while an empty category list gives just the following and all
     * tabs.
     */
    public static final List<TabItem> createTabs(List<IOTCategoryVo> categoryVoList) {
        List<TabItem> tabItems = new ArrayList<>();
        List<TabItem> categoryTabs = categoryTabs(categoryVoList);
        if (categoryTabs.size() > 5) {
            tabItems.addAll(categoryTabs.subList(0, 5));
        } else {
            tabItems.addAll(categoryTabs);
        }
        // The following tab is inserted at index 0 only after the cap, so it never takes one of
        // the five category slots.
        tabItems.add(0, collectTab());
        tabItems.add(allTab());
        return tabItems;
    }

    private static TabItem allTab() {
        return new TabItem() {
            @Override
            public CharSequence getTitle() {
                return "全部";
            }

            @Override
            public long getTabId() {
                // Both fixed tabs report -1, so getTabId alone cannot tell the all tab from the
                // following tab.
                return -1;
            }

            @Override
            public Fragment createFragment(Bundle initBandle) {
                return LiveCategoryFragment.newInstance();
            }
        };
    }

    private static TabItem collectTab() {
        return new TabItem() {
            @Override
            public CharSequence getTitle() {
                return "关注";
            }

            @Override
            public long getTabId() {
                return -1;
            }

            @Override
            public Fragment createFragment(Bundle initBandle) {
                return LiveCollectFragment.newInstance();
            }
        };
    }

    /**
     * Returns an empty list rather than null when ObjectUtils.isEmpty holds, so createTabs can
     * call size and subList without a check.
     */
    private static List<TabItem> categoryTabs(List<IOTCategoryVo> categoryVoList) {
        List<TabItem> tabItems = new ArrayList<>();
        if (ObjectUtils.isEmpty(categoryVoList)) {
            return tabItems;
        }
        for (IOTCategoryVo item : categoryVoList) {
            tabItems.add(categoryTab(item));
        }
        return tabItems;
    }

    /**
     * The category is captured by the anonymous class, so title, id and the recommend fragment's
     * arguments are all read from it each time they are asked for.
     */
    private static TabItem categoryTab(IOTCategoryVo category) {
        return new TabItem() {
            @Override
            public CharSequence getTitle() {
                return category.getName();
            }

            @Override
            public long getTabId() {
                return category.getId();
            }

            @Override
            public Fragment createFragment(Bundle initBandle) {
                return LiveRecommendFragment.newInstance(category.getId(), category.getName());
            }
        };
    }
}
