/*
 * Holds one search hit of any kind in a single flat class. Which fields are filled depends on the
 * kind of hit, and the rest keep their defaults: null, 0 or false. Callers read the type of the
 * enclosing IOTSearchDataBean first and use only the getters that fit it. Every member is a
 * getter, so the object is read-only once built.
 */
package com.ximalaya.ting.android.car.opensdk.model.search;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayUrl;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTCover;

import java.util.List;

/**
 * One search hit. Which fields are set depends on what was found: an album (title, announcer,
 * trackCount, cover), a track (title, album), an anchor (nickName, smallPic, personDescribe,
 * followersCounts, albums), a radio (name, playingProgram*, *CoverUrl, playUrl) or a live (name,
 * nickName, roomId, uid, categoryName, cover*, status).
 */
public class IOTSearchItem extends XimaIotDataResponse {
    /**
     * id is the id of whatever was hit, so its meaning changes with the kind of hit.
     */
    private long id;
    private long uid;
    private long roomId;
    private String title;
    private String name;
    private String nickName;
    /**
     * announcer and album are single objects, while albums is a list; a hit of another kind leaves
     * all three null.
     */
    private IOTAnnouncer announcer;
    private IOTAlbumFull album;
    private List<IOTAlbumFull> albums;
    /**
     * trackCount is an int, while playCount and followersCounts are longs.
     */
    private int trackCount;
    private long playCount;
    private long followersCounts;
    private String personDescribe;
    private String smallPic;
    /**
     * playingProgramId and playingProgramName describe the program on air for a radio hit; for
     * other hits they read 0 and null.
     */
    private long playingProgramId;
    private String playingProgramName;
    private String largeCoverUrl;
    private String smallCoverUrl;
    /**
     * playUrl carries the radio's stream addresses; it is null for hits that are not radios.
     */
    private IOTPlayUrl playUrl;
    private String categoryName;
    /**
     * Pictures come in two shapes: the nested cover object and the flat coverLarge, coverMiddle
     * and coverSmall strings. Which one is set depends on the kind of hit, so code that shows a
     * picture has to look at the right one.
     */
    private IOTCover cover;
    private String coverLarge;
    private String coverMiddle;
    private String coverSmall;
    /**
     * status and type are plain ints whose values are not defined in this class; an absent value
     * also reads as 0.
     */
    private int status;
    private int type;
    /**
     * The field and its getter share the name isDuJia; an absent value reads as false.
     */
    private boolean isDuJia;

    public long getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public IOTAnnouncer getAnnouncer() {
        return announcer;
    }

    public IOTAlbumFull getAlbum() {
        return album;
    }

    public List<IOTAlbumFull> getAlbums() {
        return albums;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getFollowersCounts() {
        return followersCounts;
    }

    public String getPersonDescribe() {
        return personDescribe;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public long getPlayingProgramId() {
        return playingProgramId;
    }

    public String getPlayingProgramName() {
        return playingProgramName;
    }

    public String getLargeCoverUrl() {
        return largeCoverUrl;
    }

    public String getSmallCoverUrl() {
        return smallCoverUrl;
    }

    public IOTPlayUrl getPlayUrl() {
        return playUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public IOTCover getCover() {
        return cover;
    }

    public String getCoverLarge() {
        return coverLarge;
    }

    public String getCoverMiddle() {
        return coverMiddle;
    }

    public String getCoverSmall() {
        return coverSmall;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public boolean isDuJia() {
        return isDuJia;
    }
}
