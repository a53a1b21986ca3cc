package com.ximalaya.ting.android.car.opensdk.model.boutique;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A tab of the boutique page: type picks the page, categoryId the category it shows.
 */
public class IOTBoutiqueTab extends XimaIotDataResponse {
    private int id;
    private int type;
    private String name;
    private int categoryId;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
