package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;

/**
 * A cell of a boutique tab: a card (item type 1, two spans high in the landscape grid) or an album
 * (item type 2, one span).
 */
public class BoutiqueMultiItem implements MultiItemEntity {
    private IOTCardVO card;
    private IOTAlbumFull album;

    public IOTCardVO getCard() {
        return card;
    }

    public IOTAlbumFull getAlbum() {
        return album;
    }

    public void setCard(IOTCardVO card) {
        this.card = card;
        this.album = null;
    }

    public void setAlbum(IOTAlbumFull album) {
        this.album = album;
        this.card = null;
    }

    @Override
    public int getItemType() {
        return card != null ? 1 : 2;
    }

    public int getSpanSize() {
        return card != null ? 2 : 1;
    }
}
