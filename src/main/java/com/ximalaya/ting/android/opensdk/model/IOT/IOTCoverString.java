package com.ximalaya.ting.android.opensdk.model.IOT;

import com.google.gson.annotations.SerializedName;

/**
 * A cover given as plain URL strings, as card segments list them.
 */
public class IOTCoverString {

    @SerializedName("middle")
    private String middle;

    public String getMiddle() {
        return middle;
    }
}
