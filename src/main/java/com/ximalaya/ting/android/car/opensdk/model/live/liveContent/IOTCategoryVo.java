/*
 * Holds a live category's int id and display name. Both are read through getters only, and no
 * setters are declared.
 */
package com.ximalaya.ting.android.car.opensdk.model.live.liveContent;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A live category tab.
 */
public class IOTCategoryVo extends XimaIotDataResponse {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
