/*
 * Holds the content of one boutique tab in three slots: the all-categories tab, and two IOTVipTab
 * slots, one for the VIP tab and one for a category tab. Each getter returns its slot as stored,
 * and null when unset.
 */
package com.ximalaya.ting.android.car.opensdk.model.boutique;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * The content of a boutique tab, by kind of tab.
 */
public class IOTDetail extends XimaIotDataResponse {
    private IOTBoutiqueCategoryTab allCategoryTab;
    private IOTVipTab vipTab;
    private IOTVipTab categoryTab;

    public IOTBoutiqueCategoryTab getAllCategoryTab() {
        return allCategoryTab;
    }

    public IOTVipTab getVipTab() {
        return vipTab;
    }

    public IOTVipTab getCategoryTab() {
        return categoryTab;
    }
}
