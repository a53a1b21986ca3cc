/*
 * Turns the server's boutique tab list into TabItem entries. createTabItems walks the list in
 * order and keeps only what createTabItem builds. Each item reports the tab's name as its title
 * and its category id as its tab id. It creates a BoutiqueAllFragment or a BoutiqueVipFragment
 * from the same tab object.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.model;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.business.module.home.boutique.BoutiqueAllFragment;
import com.ximalaya.ting.android.car.business.module.home.boutique.BoutiqueVipFragment;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;
import com.ximalaya.ting.android.car.tabs.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * tab生产的工厂类
 */
public class TabFactory {

    /**
     * dataList must not be null, since its size is read first. Order is kept, so types 1, 3, 5
     * yield two items: a BoutiqueVipFragment tab, then a BoutiqueAllFragment tab.
     */
    public static List<TabItem> createTabItems(List<IOTBoutiqueTab> dataList) {
        List<TabItem> tabItemList = new ArrayList<>(dataList.size());

        for (IOTBoutiqueTab boutiqueTab : dataList) {
            TabItem tabItem = createTabItem(boutiqueTab);
            if (tabItem != null) {
                tabItemList.add(tabItem);
            }
        }

        return tabItemList;
    }

    /**
     * 构建TabItem
     */
    private static TabItem createTabItem(IOTBoutiqueTab tab) {
        final int type = tab.getType();

        // Any type other than 1, 2 or 3 yields null, and the tab is left out of the list.
        if (type != 1 && type != 2 && type != 3) {
            return null;
        }

        if (type == 3) {
            return new TabItem() {
                @Override
                public CharSequence getTitle() {
                    return tab.getName();
                }

                @Override
                public long getTabId() {
                    return tab.getCategoryId();
                }

                @Override
                public Fragment createFragment(Bundle arg) {
                    // The Bundle argument is ignored; the fragment is built from the captured tab.
                    return BoutiqueAllFragment.newInstance(tab);
                }
            };

        } else {
            return new TabItem() {
                @Override
                public CharSequence getTitle() {
                    return tab.getName();
                }

                @Override
                public long getTabId() {
                    return tab.getCategoryId();
                }

                @Override
                public Fragment createFragment(Bundle arg) {
                    return BoutiqueVipFragment.newInstance(tab);
                }
            };
        }
    }
}
