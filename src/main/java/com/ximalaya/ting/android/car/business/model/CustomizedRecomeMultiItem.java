/*
 * Carries one entry of a multi-type recommend list: the adapter reads getItemType to choose a
 * layout and then only the getters that layout needs. The constructor fills every slot at once, so
 * callers pass null or zero for the slots that their item type leaves unused. No check here ties
 * the filled slots to the type.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRankTabVO;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

/**
 * An entry of the customized recommend tab: item type 1 and 3 a card, 2 an album, 4 a rank list
 * (mRankType says what it ranks; the rank lists hold its albums, tracks or anchors).
 */
public class CustomizedRecomeMultiItem implements MultiItemEntity {
    /**
     * Returned unchanged by getItemType, so the adapter's layout choice rests on this value alone.
     */
    private int itemType;
    private IOTCardVO iotCardVO;
    private IOTAlbumFull recomeAlbum;
    /**
     * Read only through getmRankType; unlike itemType, it plays no part in choosing the layout.
     */
    private int mRankType;
    private IOTRankTabVO rankTabVO;
    private List<IOTAlbumFull> mRankAlbum;
    private List<IOTTrackFull> rankTrack;
    private List<IOTAnnouncer> rankAnnouncer;

    public IOTCardVO getIOTCardVO() {
        return iotCardVO;
    }

    public IOTAlbumFull getRecomeAlbum() {
        return recomeAlbum;
    }

    public int getmRankType() {
        return mRankType;
    }

    public IOTRankTabVO getRankTabVO() {
        return rankTabVO;
    }

    public List<IOTAlbumFull> getmRankAlbum() {
        return mRankAlbum;
    }

    public List<IOTTrackFull> getRankTrack() {
        return rankTrack;
    }

    public List<IOTAnnouncer> getRankAnnouncer() {
        return rankAnnouncer;
    }

    /**
     * Stores each argument as given, with no copy of the lists, so later changes to a passed list
     * show through the getters.
     */
    public CustomizedRecomeMultiItem(int itemType, IOTCardVO iotCardVO, IOTAlbumFull recomeAlbum,
                                     int mRankType, IOTRankTabVO rankTabVO, List<IOTAlbumFull> mRankAlbum,
                                     List<IOTTrackFull> rankTrack, List<IOTAnnouncer> rankAnnouncer) {
        this.itemType = itemType;
        this.iotCardVO = iotCardVO;
        this.recomeAlbum = recomeAlbum;
        this.mRankType = mRankType;
        this.rankTabVO = rankTabVO;
        this.mRankAlbum = mRankAlbum;
        this.rankTrack = rankTrack;
        this.rankAnnouncer = rankAnnouncer;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
