/*
 * Holds a track as the IoT API describes it. Its setters let it also be filled from a player
 * Track. getType and canFreePlay derive the badge and the right to play from the same flags (paid,
 * free, vipFree, authorized and vipFirstStatus), each checked in a fixed order. asTrack copies the
 * plain fields, and it builds the Announcer and the SubordinatedAlbum only when their sources are
 * non-null. It hands playInfo to applyPlayInfo, which fills each quality only when that resource
 * exists.
 */
package com.ximalaya.ting.android.car.opensdk.model.track;

import android.text.TextUtils;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayInfo;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTResources;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTCover;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTImage;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * A track as the IoT API describes it. asTrack turns it into the player's Track (the reverse of
 * IotDataUtils.toIotTrackFull), with every file of its play info.
 */
public class IOTTrackFull extends XimaIotDataResponse {
    private long id;
    private String kind;
    private String title;
    private String tags;
    private String intro;
    private IOTImage image;
    private int duration;
    private long playCount;
    private int favoriteCount;
    private int commentCount;
    private IOTAnnouncer announcer;
    private IOTPlayInfo playInfo;
    private int orderNum;
    private int source;
    private IOTAlbum album;
    private long updatedAt;
    private boolean paid;
    private boolean free;
    private boolean authorized;
    private boolean vipFree;
    private boolean vipOnly;
    /**
     * vipFirstStatus is tested only for the value 1, by getType and canFreePlay alike; any other
     * value counts as no early access.
     */
    private int vipFirstStatus;
    private long uid;
    private boolean canDownload;
    private boolean ignoreBreak;
    private boolean canRefresh;
    private String recSrc;
    private String recTrack;
    /**
     * recSrc, recTrack and playSource only have getters and are not copied by asTrack.
     */
    private String playSource;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public IOTImage getImage() {
        return image;
    }

    public void setImage(IOTImage image) {
        this.image = image;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public IOTAnnouncer getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(IOTAnnouncer announcer) {
        this.announcer = announcer;
    }

    public IOTPlayInfo getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(IOTPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public IOTAlbum getAlbum() {
        return album;
    }

    public void setAlbum(IOTAlbum album) {
        this.album = album;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public void setVipFree(boolean vipFree) {
        this.vipFree = vipFree;
    }

    public void setVipOnly(boolean vipOnly) {
        this.vipOnly = vipOnly;
    }

    public int getVipFirstStatus() {
        return vipFirstStatus;
    }

    public void setVipFirstStatus(int vipFirstStatus) {
        this.vipFirstStatus = vipFirstStatus;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public void setIgnoreBreak(boolean ignoreBreak) {
        this.ignoreBreak = ignoreBreak;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public String getRecSrc() {
        return recSrc;
    }

    public String getRecTrack() {
        return recTrack;
    }

    public String getPlaySource() {
        return playSource;
    }

    /**
     * The badge type the lists show: 6 early access for VIP (vipFirstStatus 1), 5 free, 2 a paid
     * track with a free trial, 1 free for VIP, 3 paid.
     */
    public int getType() {
        // Early access is checked first, so vipFirstStatus 1 gives 6 even for an unpaid track or
        // one that is free to try.
        if (vipFirstStatus == 1) {
            return 6;
        }
        // Every later branch therefore sees a paid track; an unpaid one gets 5 whatever free and
        // vipFree say.
        if (!paid) {
            return 5;
        }
        // free is checked before vipFree, so a paid track with free and vipFree both true gets 2,
        // not 1.
        if (free) {
            return 2;
        }
        if (vipFree) {
            return 1;
        }
        // Paid, not free to try and not free for VIP: 3.
        return 3;
    }

    /**
     * Whether anyone may play it without buying: a paid track only when it is authorized or free
     * to try, a free one unless it is in VIP early access.
     */
    public boolean canFreePlay() {
        // For a paid track vipFirstStatus is not looked at: paid and authorized gives true even
        // when vipFirstStatus is 1.
        if (paid) {
            return authorized || free;
        }
        // Example: an unpaid track with vipFirstStatus 0 gives true; with vipFirstStatus 1 it
        // gives false.
        return vipFirstStatus != 1;
    }

    public Track asTrack() {
        Track track = new Track();
        track.setDataId(id);
        // An empty or null kind falls back on paid: a paid track gets "paid_track", any other
        // track gets "track". A non-empty kind is kept as it is.
        track.setKind(TextUtils.isEmpty(kind) ? (paid ? "paid_track" : "track") : kind);
        track.setTrackTitle(title);
        track.setTrackTags(tags);
        track.setTrackIntro(intro);
        // The single image URL fills all three cover sizes; with no image, the cover URLs stay
        // unset.
        if (image != null) {
            track.setCoverUrlLarge(image.getUrl());
            track.setCoverUrlMiddle(image.getUrl());
            track.setCoverUrlSmall(image.getUrl());
        }
        track.setDuration(duration);
        track.setPlayCount(playCount);
        track.setFavoriteCount(favoriteCount);
        track.setCommentCount(commentCount);
        if (announcer != null) {
            // The announcer's smallPic becomes the avatar URL; without an announcer the Track gets
            // none.
            Announcer trackAnnouncer = new Announcer();
            trackAnnouncer.setAnnouncerId(announcer.getId());
            trackAnnouncer.setNickname(announcer.getNickname());
            trackAnnouncer.setAvatarUrl(announcer.getSmallPic());
            track.setAnnouncer(trackAnnouncer);
        }
        // applyPlayInfo reads the playInfo field without a check of its own, so it must only be
        // called after this null check.
        if (playInfo != null) {
            applyPlayInfo(track);
        }
        track.setOrderNum(orderNum);
        track.setSource(source);
        if (album != null) {
            SubordinatedAlbum subordinatedAlbum = new SubordinatedAlbum();
            subordinatedAlbum.setAlbumId(album.getId());
            subordinatedAlbum.setAlbumTitle(album.getTitle());
            IOTCover cover = album.getCover();
            // Each album cover size is taken only when that size exists, and a missing size gives
            // a null URL. A missing cover leaves all three unset.
            if (cover != null) {
                subordinatedAlbum.setCoverUrlSmall(cover.getSmall() == null ? null : cover.getSmall().getUrl());
                subordinatedAlbum.setCoverUrlMiddle(cover.getMiddle() == null ? null : cover.getMiddle().getUrl());
                subordinatedAlbum.setCoverUrlLarge(cover.getLarge() == null ? null : cover.getLarge().getUrl());
            }
            track.setAlbum(subordinatedAlbum);
        }
        // The remaining flags and ids are copied one for one, whether or not they were set.
        track.setUpdatedAt(updatedAt);
        track.setPaid(paid);
        track.setFree(free);
        track.setAuthorized(authorized);
        track.setVipFree(vipFree);
        track.setVipOnly(vipOnly);
        track.setVipFirstStatus(vipFirstStatus);
        track.setUid(uid);
        track.setCanDownload(canDownload);
        track.setIgnoreBreak(ignoreBreak);
        track.setCanRefresh(canRefresh);
        return track;
    }

    /**
     * Copies each play quality's URL and size to that quality's setters on the Track. A missing
     * resource leaves its quality unset, so a Track can end up with some qualities and not others.
     */
    private void applyPlayInfo(Track track) {
        IOTResources play32 = playInfo.getPlay32();
        if (play32 != null) {
            track.setPlayUrl32(play32.getUrl());
            track.setPlaySize32(sizeOf(play32));
        }
        IOTResources play64 = playInfo.getPlay64();
        if (play64 != null) {
            track.setPlayUrl64(play64.getUrl());
            track.setPlaySize64(sizeOf(play64));
        }
        IOTResources play24M4a = playInfo.getPlay24M4a();
        if (play24M4a != null) {
            track.setPlayUrl24M4a(play24M4a.getUrl());
            // The two m4a sizes are passed as strings, so a missing size becomes "0" rather than
            // null; the other sizes stay numbers.
            track.setPlaySize24M4a(String.valueOf(sizeOf(play24M4a)));
        }
        IOTResources play64M4a = playInfo.getPlay64M4a();
        if (play64M4a != null) {
            track.setPlayUrl64M4a(play64M4a.getUrl());
            track.setPlaySize64m4a(String.valueOf(sizeOf(play64M4a)));
        }
        // The download file follows the same pattern: it is set only when playInfo has one.
        IOTResources download = playInfo.getDownloadUrl();
        if (download != null) {
            track.setDownloadUrl(download.getUrl());
            track.setDownloadSize(sizeOf(download));
        }
    }

    /**
     * getSize returns a boxed value; a null size reads as 0 instead of throwing on unboxing.
     */
    private static int sizeOf(IOTResources resources) {
        return resources.getSize() == null ? 0 : resources.getSize();
    }
}
