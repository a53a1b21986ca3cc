package com.ximalaya.ting.android.car.business.module.home.radio;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.tabs.TabItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The radio tabs, in the order the tab bar shows them. Each title is also the page type that
 * RadioMainPagePresenter loads; "本地" must stay at index 1, where the location bar shows.
 */
public class RadioTabs {

    public static final List<TabItem> ITEMS;

    static {
        List<TabItem> items = new ArrayList<>();
        String[] types = {"常听", "本地", "国家", "新闻", "音乐", "经济"};
        for (int i = 0; i < types.length; i++) {
            items.add(radioTab(i, types[i]));
        }
        ITEMS = Collections.unmodifiableList(items);
    }

    private static TabItem radioTab(final long id, final String type) {
        return new TabItem() {
            @Override
            public long getTabId() {
                return id;
            }

            @Override
            public CharSequence getTitle() {
                return type;
            }

            @Override
            public Fragment createFragment(Bundle args) {
                return RadioMainPageFragment.newInstance(type);
            }
        };
    }
}
