/*
 * Holds a category's long id and its title. Both are exposed through getters, and no setters are
 * declared in this class.
 */
package com.ximalaya.ting.android.car.opensdk.model.category;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A category on the all-categories page.
 */
public class IotCategoryAllSubItem extends XimaIotDataResponse {
    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
