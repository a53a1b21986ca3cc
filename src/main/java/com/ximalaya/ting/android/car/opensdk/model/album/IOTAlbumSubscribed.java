package com.ximalaya.ting.android.car.opensdk.model.album;

/**
 * A subscribed album; updatedTracksCount is the number of tracks added since the user last looked.
 */
public class IOTAlbumSubscribed extends IOTAlbumFull {
    private long updatedTracksCount;

    public long getUpdatedTracksCount() {
        return updatedTracksCount;
    }
}
