/*
 * Holds one tab of a tabbed listing, with its name, numeric category, type and id, plus an album
 * card, a list of cards and a list of albums. Gson fills it through the SerializedName keys, or
 * code fills it by hand through the setters. No method checks or derives anything, and the getters
 * return the stored references unchanged.
 */
package com.ximalaya.ting.android.car.opensdk.model.boutique;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;

import java.util.List;

public class IOTVipTab {
    /**
     * Int fields stay 0 when their key is absent from the JSON, so a 0 cannot be told apart from a
     * missing value.
     */
    @SerializedName("tab_name")
    private String tabName;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("tab_type")
    private int tabType;
    @SerializedName("tab_id")
    private int tabId;
    @SerializedName("album_card")
    private IOTCardVO albumCard;
    /**
     * The lists stay null, not empty, when their keys are missing, so callers must check them
     * before iterating.
     */
    @SerializedName("cards")
    private List<IOTCardVO> cards;
    @SerializedName("albums")
    private List<IOTAlbumFull> albums;

    public IOTCardVO getAlbumCard() {
        return albumCard;
    }

    public List<IOTAlbumFull> getAlbums() {
        return albums;
    }

    public List<IOTCardVO> getCards() {
        return cards;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public int getTabType() {
        return tabType;
    }

    public void setAlbumCard(IOTCardVO albumCard) {
        this.albumCard = albumCard;
    }

    public void setAlbums(List<IOTAlbumFull> albums) {
        this.albums = albums;
    }

    public void setCards(List<IOTCardVO> cards) {
        this.cards = cards;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }
}
