/*
 * Turns rank tab models into TabItems for the pager and tab bar, keeping their order and skipping
 * any null result. Each TabItem takes its title and id from the model and creates a
 * RankListFragment from the model's rankId and contentType.
 */
package com.ximalaya.ting.android.car.business.module.home.rank;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRankTabVO;

import java.util.ArrayList;
import java.util.List;

public class RankTabConverter {

    public static final List<TabItem> convert(List<IOTRankTabVO> tabs) {
        final List<TabItem> tabItems = new ArrayList<>(tabs.size());
        for (IOTRankTabVO tab : tabs) {
            TabItem tabItem = toRankTab(tab);
            if (tabItem != null) {
                tabItems.add(tabItem);
            }
        }
        return tabItems;
    }

    private static final TabItem toRankTab(IOTRankTabVO tab) {
        return new TabItem() {

            @Override
            public CharSequence getTitle() {
                return tab.getRankName();
            }

            @Override
            public long getTabId() {
                // The rank id is converted with intValue and widened to long for the tab id.
                return tab.getRankId().intValue();
            }


            @Override
            public Fragment createFragment(Bundle bundle) {
                // The bundle argument is ignored; the fragment's arguments come only from the
                // tab's rankId and contentType.
                return RankListFragment.newInstance(tab.rankId, tab.contentType);
            }

        };
    }

}
