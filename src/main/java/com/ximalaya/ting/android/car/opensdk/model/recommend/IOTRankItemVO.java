/*
 * Holds the entries of one rank list as the server returns them. Only the list that fits
 * contentType is expected to be filled, so callers read getContentType first and check the chosen
 * list for null.
 */
package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

/**
 * The entries of one rank list (id = the rank id), in the lists that fit its contentType.
 */
public class IOTRankItemVO extends XimaIotDataResponse {
    /**
     * id and contentType are boxed and can be null; comparing getContentType with an int unboxes
     * it and throws on null.
     */
    private Long id;
    private Integer contentType;
    private List<IOTAlbumFull> albumList;
    private List<IOTTrackFull> trackFulls;
    private List<IOTAnnouncer> announcers;

    public Long getId() {
        return id;
    }

    public Integer getContentType() {
        return contentType;
    }

    public List<IOTAlbumFull> getAlbumList() {
        return albumList;
    }

    public List<IOTTrackFull> getTrackFulls() {
        return trackFulls;
    }

    public List<IOTAnnouncer> getAnnouncers() {
        return announcers;
    }
}
