/*
 * Pairs a group name with its list of IOTBoutiqueCategory entries. Neither field has a default or
 * a setter, so the list stays null until it is filled.
 */
package com.ximalaya.ting.android.car.opensdk.model.boutique;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * A named group of categories.
 */
public class IOTAggCategory extends XimaIotDataResponse {
    private String name;
    private List<IOTBoutiqueCategory> categories;

    public String getName() {
        return name;
    }

    public List<IOTBoutiqueCategory> getCategories() {
        return categories;
    }
}
