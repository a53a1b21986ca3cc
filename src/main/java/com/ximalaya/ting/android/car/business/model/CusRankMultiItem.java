/*
 * Holds one rank list for the customized rank tab, taken from an IOTRankTabVO and the entries to
 * show. The constructor takes all three lists. The rank type decides which of them a row reads.
 * The type also serves as the adapter's item type, so it chooses the row layout as well.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRankTabVO;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

/**
 * One rank list of the customized rank tab. The type says what it ranks (1 tracks, 2 albums,
 * 3 anchors); the list of that kind holds its first entries.
 */
public class CusRankMultiItem implements MultiItemEntity {
    private int rankType;
    private IOTRankTabVO rankTabVO;
    private List<IOTTrackFull> tracks;
    private List<IOTAlbumFull> albums;
    private List<IOTAnnouncer> announcers;

    public int getRankType() {
        return rankType;
    }

    public IOTRankTabVO getRankTabVO() {
        return rankTabVO;
    }

    public List<IOTTrackFull> getTracks() {
        return tracks;
    }

    public List<IOTAlbumFull> getAlbums() {
        return albums;
    }

    public List<IOTAnnouncer> getAnnouncers() {
        return announcers;
    }

    /**
     * Every field is set here only; there are no setters, so a new item is needed to change a rank
     * list.
     */
    public CusRankMultiItem(int rankType, IOTRankTabVO rankTabVO, List<IOTTrackFull> tracks,
                            List<IOTAlbumFull> albums, List<IOTAnnouncer> announcers) {
        this.rankType = rankType;
        this.rankTabVO = rankTabVO;
        this.tracks = tracks;
        this.albums = albums;
        this.announcers = announcers;
    }

    @Override
    public int getItemType() {
        // The rank type is returned unchanged, so a value outside 1 to 3 reaches the adapter as an
        // item type it must handle.
        return rankType;
    }
}
