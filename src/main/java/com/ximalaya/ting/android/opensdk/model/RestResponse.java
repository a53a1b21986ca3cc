package com.ximalaya.ting.android.opensdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of an upload (play records). status 200 means the server took the data.
 */
public class RestResponse {

    @SerializedName("status")
    private int status;

    public boolean isSuccess() {
        return status == 200;
    }
}
