package com.ximalaya.ting.android.car.carbusiness.nlu.model;

/**
 * Ids of the item to play (for a radio, id is the radio's id).
 */
public class NLUMetaDataBean {
    private String albumId;
    private String id;

    public String getAlbumId() {
        return albumId;
    }

    public String getId() {
        return id;
    }
}
