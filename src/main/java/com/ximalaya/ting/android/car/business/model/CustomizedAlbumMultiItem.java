/*
 * Wraps one album for a multi-type list adapter, which reads getItemType to pick the row layout
 * and getAlbum to bind it; both values are fixed when the item is built.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

/**
 * An entry of the customized album tab: item type 1 an album.
 */
public class CustomizedAlbumMultiItem implements MultiItemEntity {
    private int itemType;
    private IOTAlbumFull album;

    public IOTAlbumFull getAlbum() {
        return album;
    }

    public CustomizedAlbumMultiItem(int itemType, IOTAlbumFull album) {
        this.itemType = itemType;
        this.album = album;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
