/*
 * Wraps one rank entry for a multi-type list. The rank type doubles as the item type, so the
 * adapter picks the row layout from it and then reads the matching album or anchor.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

/**
 * A row of a rank list page: type 2 an album, 3 an anchor (1, tracks, is not listed).
 */
public class RankMultiItem implements MultiItemEntity {
    /**
     * Returned by both getmRankType and getItemType, so changing it also changes the layout chosen
     * for the row.
     */
    private int mRankType;
    private IOTTrackFull mRankTrack;
    private IOTAlbumFull mRankAlbum;
    private IOTAnnouncer rankAnnouncer;

    public int getmRankType() {
        return mRankType;
    }

    public IOTAlbumFull getmRankAlbum() {
        return mRankAlbum;
    }

    public IOTAnnouncer getRankAnnouncer() {
        return rankAnnouncer;
    }

    public RankMultiItem(int mRankType, IOTTrackFull mRankTrack, IOTAlbumFull mRankAlbum, IOTAnnouncer rankAnnouncer) {
        this.mRankType = mRankType;
        this.mRankTrack = mRankTrack;
        this.mRankAlbum = mRankAlbum;
        this.rankAnnouncer = rankAnnouncer;
    }

    @Override
    public int getItemType() {
        return mRankType;
    }
}
