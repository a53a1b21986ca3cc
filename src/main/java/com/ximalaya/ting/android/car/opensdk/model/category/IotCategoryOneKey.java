/*
 * Holds a channel's int id, its title and a cover image address. All three are exposed through
 * getters, and no field has a setter.
 */
package com.ximalaya.ting.android.car.opensdk.model.category;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A one-key listening channel.
 */
public class IotCategoryOneKey extends XimaIotDataResponse {
    private int id;
    private String title;
    private String cover;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
