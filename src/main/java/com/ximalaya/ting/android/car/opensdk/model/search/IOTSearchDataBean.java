package com.ximalaya.ting.android.car.opensdk.model.search;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * A group of search hits of one kind (type "album", "track", "live" for radios, "liveRoom", ... )
 * under a title.
 */
public class IOTSearchDataBean extends XimaIotDataResponse {
    private String type;
    private String title;
    private List<IOTSearchItem> items;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<IOTSearchItem> getItems() {
        return items;
    }
}
