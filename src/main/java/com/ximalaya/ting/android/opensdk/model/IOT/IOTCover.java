/*
 * A cover maps three JSON keys to IOTImage objects. Any of them may be null, and so may the url
 * inside each one, so callers must check both levels before showing a size.
 */
package com.ximalaya.ting.android.opensdk.model.IOT;

import com.google.gson.annotations.SerializedName;

/**
 * A cover in three sizes. Any of them may be missing (null).
 */
public class IOTCover {

    @SerializedName("small")
    private IOTImage small;

    @SerializedName("middle")
    private IOTImage middle;

    @SerializedName("large")
    private IOTImage large;

    public IOTImage getSmall() {
        return small;
    }

    public void setSmall(IOTImage small) {
        this.small = small;
    }

    public IOTImage getMiddle() {
        return middle;
    }

    public void setMiddle(IOTImage middle) {
        this.middle = middle;
    }

    public IOTImage getLarge() {
        return large;
    }

    public void setLarge(IOTImage large) {
        this.large = large;
    }
}
