package com.ximalaya.ting.android.car.opensdk.model.album;

/**
 * An album in the purchased-albums list; it carries the full album details.
 */
public class IOTAlbumPay extends IOTAlbumFull {

    public IOTAlbumFull asIotAlbum() {
        return this;
    }
}
