/*
 * Models everything the player can queue as a single Parcelable: album tracks, radio programme
 * slots and live streams share these fields. The constructor sets kind "track", so the other two
 * kinds are marked by a later setKind. Gson fills it from snake_case JSON, with announcer and
 * album as nested objects. writeToParcel appends its 42 fields after the PlayableModel part, and
 * the Parcel constructor reads them back in exactly that order. equals and hashCode both rest on
 * getDataId alone, so sets and lists treat copies with the same id as one track.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

/**
 * One item of the player's list. Besides album tracks it also stands for a radio programme
 * (kind "schedule", with radio id/name and "HH:mm"-ending start/end strings) and a live stream
 * (kind "live_flv", with the FLV URL in playUrl32 and the room id). Two tracks are equal when
 * their ids are, so the player finds an updated copy of a track in its list.
 */
public class Track extends PlayableModel {

    @SerializedName("track_title")
    private String trackTitle;

    @SerializedName("track_tags")
    private String trackTags;

    @SerializedName("track_intro")
    private String trackIntro;

    @SerializedName("cover_url_small")
    private String coverUrlSmall;

    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;

    @SerializedName("cover_url_large")
    private String coverUrlLarge;

    /**
     * Nested "announcer" object, null when absent; it is parcelled with writeParcelable so the
     * null survives the round trip.
     */
    @SerializedName("announcer")
    private Announcer announcer;

    /**
     * JSON key "subordinated_album" maps to album; like announcer, it may be null.
     */
    @SerializedName("subordinated_album")
    private SubordinatedAlbum album;

    /**
     * Stays 0 when "duration" is missing, as do all primitive fields here, since Gson keeps the
     * defaults the no-arg constructor leaves.
     */
    @SerializedName("duration")
    private int duration;

    /**
     * playCount alone among the counts is a long; the other counts are ints.
     */
    @SerializedName("play_count")
    private long playCount;

    @SerializedName("favorite_count")
    private int favoriteCount;

    @SerializedName("comment_count")
    private int commentCount;

    @SerializedName("download_count")
    private int downloadCount;

    @SerializedName("order_num")
    private int orderNum;

    @SerializedName("source")
    private int source;

    @SerializedName("updated_at")
    private long updatedAt;

    @SerializedName("uid")
    private long uid;

    /**
     * For kind "live_flv" this holds the FLV stream URL rather than a track file, so its meaning
     * depends on the kind.
     */
    @SerializedName("play_url_32")
    private String playUrl32;

    /**
     * playSize32 and playSize64 are ints while the two m4a sizes further down are strings, so
     * comparing across the groups needs parsing, and an empty or non-numeric m4a size would make
     * that parse throw.
     */
    @SerializedName("play_size_32")
    private int playSize32;

    @SerializedName("play_url_64")
    private String playUrl64;

    @SerializedName("play_size_64")
    private int playSize64;

    @SerializedName("play_url_24_m4a")
    private String playUrl24M4a;

    @SerializedName("play_size_24_m4a")
    private String playSize24M4a;

    @SerializedName("play_url_64_m4a")
    private String playUrl64M4a;

    @SerializedName("play_size_64_m4a")
    private String playSize64m4a;

    @SerializedName("download_url")
    private String downloadUrl;

    @SerializedName("download_size")
    private int downloadSize;

    /**
     * Parcelled like every other field, so a path set on one side of a parcel reaches the other.
     */
    @SerializedName("downloaded_save_file_path")
    private String downloadedSaveFilePath;

    @SerializedName("can_download")
    private boolean canDownload;

    /**
     * free, paid and authorized feed canPlayTrack; vipFree and vipOnly are stored and parcelled
     * but read by no method here.
     */
    @SerializedName("is_free")
    private boolean free;

    @SerializedName("is_paid")
    private boolean paid;

    @SerializedName("is_authorized")
    private boolean authorized;

    @SerializedName("is_vip_free")
    private boolean vipFree;

    @SerializedName("is_vip_only")
    private boolean vipOnly;

    /**
     * Only the value 1 matters to canPlayTrack; any other value, including the default 0, does not
     * block play.
     */
    @SerializedName("vip_first_status")
    private int vipFirstStatus;

    @SerializedName("can_refresh")
    private boolean canRefresh;

    @SerializedName("ignore_break")
    private boolean ignoreBreak;

    /**
     * radioId, radioName, startTime and endTime use the same JSON keys as Schedule's fields, so a
     * slot's values map onto a Track one to one, and the times keep Schedule's string form.
     */
    @SerializedName("radio_id")
    private long radioId;

    @SerializedName("radio_name")
    private String radioName;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    /**
     * Used with kind "live_flv" alongside the FLV URL in playUrl32.
     */
    @SerializedName("live_room_id")
    private long liveRoomId;

    /**
     * Gson builds parsed tracks through this no-arg constructor as well, so every instance starts
     * as kind "track" until setKind changes it.
     */
    public Track() {
        setKind("track");
    }

    /**
     * The same gate the track page uses before seeking: authorized, free, or not paid and not
     * held back for VIPs first (vipFirstStatus 1).
     */
    public boolean canPlayTrack() {
        // Traced cases: authorized alone gives true, and free alone gives true. With nothing set
        // (all false, vipFirstStatus 0) the result is true because the track is not paid. Paid
        // with neither authorized nor free gives false. Not paid but vipFirstStatus 1 also gives
        // false. vipOnly and vipFree play no part.
        return authorized || free || (!paid && vipFirstStatus != 1);
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackTags() {
        return trackTags;
    }

    public void setTrackTags(String trackTags) {
        this.trackTags = trackTags;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public void setTrackIntro(String trackIntro) {
        this.trackIntro = trackIntro;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    public void setAlbum(SubordinatedAlbum album) {
        this.album = album;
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

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public void setPlayUrl32(String playUrl32) {
        this.playUrl32 = playUrl32;
    }

    public int getPlaySize32() {
        return playSize32;
    }

    public void setPlaySize32(int playSize32) {
        this.playSize32 = playSize32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public void setPlayUrl64(String playUrl64) {
        this.playUrl64 = playUrl64;
    }

    public int getPlaySize64() {
        return playSize64;
    }

    public void setPlaySize64(int playSize64) {
        this.playSize64 = playSize64;
    }

    public String getPlayUrl24M4a() {
        return playUrl24M4a;
    }

    public void setPlayUrl24M4a(String playUrl24M4a) {
        this.playUrl24M4a = playUrl24M4a;
    }

    public String getPlaySize24M4a() {
        return playSize24M4a;
    }

    public void setPlaySize24M4a(String playSize24M4a) {
        this.playSize24M4a = playSize24M4a;
    }

    public String getPlayUrl64M4a() {
        return playUrl64M4a;
    }

    public void setPlayUrl64M4a(String playUrl64M4a) {
        this.playUrl64M4a = playUrl64M4a;
    }

    public String getPlaySize64m4a() {
        return playSize64m4a;
    }

    public void setPlaySize64m4a(String playSize64m4a) {
        this.playSize64m4a = playSize64m4a;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getDownloadedSaveFilePath() {
        return downloadedSaveFilePath;
    }

    public void setDownloadedSaveFilePath(String downloadedSaveFilePath) {
        this.downloadedSaveFilePath = downloadedSaveFilePath;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public boolean isVipFree() {
        return vipFree;
    }

    public void setVipFree(boolean vipFree) {
        this.vipFree = vipFree;
    }

    public boolean isVipOnly() {
        return vipOnly;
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

    public boolean isCanRefresh() {
        return canRefresh;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public boolean isIgnoreBreak() {
        return ignoreBreak;
    }

    public void setIgnoreBreak(boolean ignoreBreak) {
        this.ignoreBreak = ignoreBreak;
    }

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than a class comparison, so a subclass instance equals a Track
        // with the same id; null fails here and yields false.
        if (!(o instanceof Track)) {
            return false;
        }
        // Only getDataId counts: copies that differ in title, URLs, flags or even kind but share
        // an id are equal.
        return getDataId() == ((Track) o).getDataId();
    }

    @Override
    public int hashCode() {
        // Hashes the same long that equals compares, so equal tracks land in the same HashMap or
        // HashSet bucket; changing equals without changing this breaks set lookups.
        return Long.hashCode(getDataId());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The PlayableModel part must be written first because the Parcel constructor calls
        // super(in) before reading anything else.
        super.writeToParcel(dest, flags);
        dest.writeString(this.trackTitle);
        dest.writeString(this.trackTags);
        dest.writeString(this.trackIntro);
        dest.writeString(this.coverUrlSmall);
        dest.writeString(this.coverUrlMiddle);
        dest.writeString(this.coverUrlLarge);
        // Nested parcelables carry their class name, or a null marker when the field is null, so
        // tracks without an announcer or album still round-trip.
        dest.writeParcelable(this.announcer, flags);
        dest.writeParcelable(this.album, flags);
        // From here ints and longs interleave: the duration int, the playCount long, five ints,
        // then updatedAt and uid as longs; the reader must use the same type at each step or every
        // later value is misread.
        dest.writeInt(this.duration);
        dest.writeLong(this.playCount);
        dest.writeInt(this.favoriteCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.downloadCount);
        dest.writeInt(this.orderNum);
        dest.writeInt(this.source);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.uid);
        dest.writeString(this.playUrl32);
        dest.writeInt(this.playSize32);
        dest.writeString(this.playUrl64);
        dest.writeInt(this.playSize64);
        dest.writeString(this.playUrl24M4a);
        // The two m4a sizes go as strings, matching their field types, not as ints like playSize32
        // and playSize64.
        dest.writeString(this.playSize24M4a);
        dest.writeString(this.playUrl64M4a);
        dest.writeString(this.playSize64m4a);
        dest.writeString(this.downloadUrl);
        dest.writeInt(this.downloadSize);
        dest.writeString(this.downloadedSaveFilePath);
        // Each boolean is one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.canDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.free ? (byte) 1 : (byte) 0);
        dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.authorized ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vipFree ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vipOnly ? (byte) 1 : (byte) 0);
        // vipFirstStatus sits between the boolean bytes as an int, so the reader must switch from
        // readByte to readInt at exactly this point.
        dest.writeInt(this.vipFirstStatus);
        dest.writeByte(this.canRefresh ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ignoreBreak ? (byte) 1 : (byte) 0);
        // The radio and live fields close the layout, so appending a new field after liveRoomId in
        // both methods leaves every earlier position unchanged.
        dest.writeLong(this.radioId);
        dest.writeString(this.radioName);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeLong(this.liveRoomId);
    }

    /**
     * Mirrors writeToParcel: each read matches the written type and position, so a parcel written
     * with a different field list would be misread without any error.
     */
    protected Track(Parcel in) {
        super(in);
        this.trackTitle = in.readString();
        this.trackTags = in.readString();
        this.trackIntro = in.readString();
        this.coverUrlSmall = in.readString();
        this.coverUrlMiddle = in.readString();
        this.coverUrlLarge = in.readString();
        // The loaders of Announcer and SubordinatedAlbum are passed so readParcelable can resolve
        // those app classes by name.
        this.announcer = in.readParcelable(Announcer.class.getClassLoader());
        this.album = in.readParcelable(SubordinatedAlbum.class.getClassLoader());
        this.duration = in.readInt();
        this.playCount = in.readLong();
        this.favoriteCount = in.readInt();
        this.commentCount = in.readInt();
        this.downloadCount = in.readInt();
        this.orderNum = in.readInt();
        this.source = in.readInt();
        this.updatedAt = in.readLong();
        this.uid = in.readLong();
        this.playUrl32 = in.readString();
        this.playSize32 = in.readInt();
        this.playUrl64 = in.readString();
        this.playSize64 = in.readInt();
        this.playUrl24M4a = in.readString();
        this.playSize24M4a = in.readString();
        this.playUrl64M4a = in.readString();
        this.playSize64m4a = in.readString();
        this.downloadUrl = in.readString();
        this.downloadSize = in.readInt();
        this.downloadedSaveFilePath = in.readString();
        this.canDownload = in.readByte() != 0;
        this.free = in.readByte() != 0;
        this.paid = in.readByte() != 0;
        this.authorized = in.readByte() != 0;
        this.vipFree = in.readByte() != 0;
        this.vipOnly = in.readByte() != 0;
        this.vipFirstStatus = in.readInt();
        this.canRefresh = in.readByte() != 0;
        this.ignoreBreak = in.readByte() != 0;
        this.radioId = in.readLong();
        this.radioName = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.liveRoomId = in.readLong();
    }

    /**
     * Looked up by name when a Track is unparcelled with readParcelable, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
