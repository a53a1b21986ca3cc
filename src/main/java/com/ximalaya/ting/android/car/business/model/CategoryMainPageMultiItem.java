package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;

/**
 * A cell of a category's main page: 1 an album, 2 the "more" cell, 3 the sub-category header.
 */
public class CategoryMainPageMultiItem implements MultiItemEntity {
    private int itemType;
    private IOTAlbumPay albumPay;
    private int categoryId;

    public IOTAlbumPay getAlbumPay() {
        return albumPay;
    }

    public CategoryMainPageMultiItem(int itemType, IOTAlbumPay albumPay, int categoryId) {
        this.itemType = itemType;
        this.albumPay = albumPay;
        this.categoryId = categoryId;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
