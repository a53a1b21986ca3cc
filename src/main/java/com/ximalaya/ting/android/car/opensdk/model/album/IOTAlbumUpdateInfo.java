package com.ximalaya.ting.android.car.opensdk.model.album;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * Which subscribed albums have tracks the user has not seen yet.
 */
public class IOTAlbumUpdateInfo extends XimaIotDataResponse {
    private int unread_album_count;
    private List<Long> unread_album_ids;

    public int getUnread_album_count() {
        return unread_album_count;
    }

    public List<Long> getUnread_album_ids() {
        return unread_album_ids;
    }
}
