/*
 * Provides a shared, fixed list of two schedule tabs, titled yesterday and today, that open
 * ScheduleListContentFragment with argument 1 or 2. Each tab builds its fragment on demand and
 * ignores the Bundle it is given.
 */
package com.ximalaya.ting.android.car.business.module.play.schedule;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.business.module.play.ScheduleListContentFragment;
import com.ximalaya.ting.android.car.tabs.TabItem;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTabs {

    /**
     * Double-brace initialisation fills this public static list once, when the class loads. The
     * list stays mutable, so any caller can change what every user sees.
     */
    public static final List<TabItem> tabs = new ArrayList<TabItem>() {
        {
            add(new TabItem() {
                @Override
                public Fragment createFragment(Bundle bundle) {
                    return ScheduleListContentFragment.newInstance(1);
                }

                @Override
                public CharSequence getTitle() {
                    return "昨天";
                }

                @Override
                public long getTabId() {
                    // Both tabs report the same id, -1, so the id cannot tell them apart.
                    return -1;
                }
            });
            add(new TabItem() {
                @Override
                public Fragment createFragment(Bundle bundle) {
                    return ScheduleListContentFragment.newInstance(2);
                }

                @Override
                public CharSequence getTitle() {
                    return "今天";
                }

                @Override
                public long getTabId() {
                    return -1;
                }
            });
        }
    };
}
