package com.ximalaya.ting.android.car.opensdk.model.category;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A tab of the category page: type 1 one-key listening, 2 a category's main page, 3 all categories.
 */
public class IotCategoryTag extends XimaIotDataResponse {
    private int id;
    private int type;
    private String title;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
