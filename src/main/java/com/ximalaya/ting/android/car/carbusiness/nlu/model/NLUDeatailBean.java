package com.ximalaya.ting.android.car.carbusiness.nlu.model;

/**
 * One search hit: an album or a track (with its album).
 */
public class NLUDeatailBean {
    private String kind;
    private long id;
    private long albumId;

    public String getKind() {
        return kind;
    }

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }
}
