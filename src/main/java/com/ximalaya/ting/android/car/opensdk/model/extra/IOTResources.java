package com.ximalaya.ting.android.car.opensdk.model.extra;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * One playable file of a track: its address and size in bytes.
 */
public class IOTResources extends XimaIotDataResponse {
    private String url;
    private Integer size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
