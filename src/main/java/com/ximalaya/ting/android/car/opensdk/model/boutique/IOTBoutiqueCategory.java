package com.ximalaya.ting.android.car.opensdk.model.boutique;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A category listed on the boutique "all" tab.
 */
public class IOTBoutiqueCategory extends XimaIotDataResponse {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
