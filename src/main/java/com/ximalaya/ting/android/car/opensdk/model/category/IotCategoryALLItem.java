/*
 * Holds a group title and its list of IotCategoryAllSubItem entries, each with an id and a title.
 * Both fields are read through getters only, and no default is set.
 */
package com.ximalaya.ting.android.car.opensdk.model.category;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * A titled group of categories on the all-categories page.
 */
public class IotCategoryALLItem extends XimaIotDataResponse {
    private String title;
    private List<IotCategoryAllSubItem> items;

    public String getTitle() {
        return title;
    }

    public List<IotCategoryAllSubItem> getItems() {
        return items;
    }
}
