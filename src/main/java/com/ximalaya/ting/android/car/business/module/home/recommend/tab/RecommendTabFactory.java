/*
 * Turns the server's recommend tab list into TabItem objects, one per tab, in the same order. Each
 * TabItem reads its title and id from the captured tab on every call. It builds the tab's fragment
 * only when createFragment is called, choosing the fragment class by tab type.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.tab;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.CusAlbumFragment;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.CusCardFragmentH;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.CusRankFragment;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.CusRecomeFragment;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendTab;

import java.util.ArrayList;
import java.util.List;

public class RecommendTabFactory {

    /**
     * tabs must be non-null; an empty list gives an empty result.
     */
    public static final List<TabItem> createTabs(List<IOTRecommendTab> tabs) {
        List<TabItem> tabItems = new ArrayList<>(tabs.size());
        for (IOTRecommendTab tab : tabs) {
            TabItem tabItem = createTab(tab);
            if(tabItem != null){
                tabItems.add(tabItem);
            }
        }
        return tabItems;
    }

    private static TabItem createTab(final IOTRecommendTab tab) {

        return new TabItem() {

            @Override
            public CharSequence getTitle() {
                return tab.getTabName();
            }

            @Override
            public long getTabId() {
                return tab.getTabId();
            }

            @Override
            public Fragment createFragment(Bundle args) {
                // 1 - CusRecomeFragment
                // 2 - CusAlbumFragment
                // 3 - CusRankFragment
                // 4 - CusCardFragmentH

                if (tab.getTabType() == 1) {
                    return CusRecomeFragment.newInstance(tab.getTabId(), tab.getTabType());
                } else if (tab.getTabType() == 2) {
                    return CusAlbumFragment.newInstance(tab.getTabId(), tab.getTabType(), tab.getTabName());
                } else if (tab.getTabType() == 3) {
                    return CusRankFragment.newInstance(tab.getTabId(), tab.getTabType(), tab.getTabName());
                }else if(tab.getTabType() == 4){
                    return CusCardFragmentH.newInstance(tab.getTabId(),tab.getTabType());
                }
                // Any other type, such as 0 or 5, falls back to CusRecomeFragment with id -1 and
                // type -1.
                return CusRecomeFragment.newInstance(-1, -1);
            }
        };
    }
}
