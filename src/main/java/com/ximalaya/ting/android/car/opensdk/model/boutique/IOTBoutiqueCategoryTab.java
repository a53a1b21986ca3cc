package com.ximalaya.ting.android.car.opensdk.model.boutique;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * The boutique "all" tab: its groups of categories.
 */
public class IOTBoutiqueCategoryTab extends XimaIotDataResponse {
    private List<IOTAggCategory> aggCategories;

    public List<IOTAggCategory> getAggCategories() {
        return aggCategories;
    }
}
