/*
 * Holds one cover picture's URL, read from the JSON key url.
 */
package com.ximalaya.ting.android.opensdk.model.IOT;

import com.google.gson.annotations.SerializedName;

/**
 * One picture of a cover.
 */
public class IOTImage {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
