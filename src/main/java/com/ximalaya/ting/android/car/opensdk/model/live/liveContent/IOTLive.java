/*
 * Describes one live broadcast through plain getters and setters with no checks. liveId identifies
 * the broadcast, and roomId identifies the room that hosts it. The history model uses liveId as
 * the content id of type-3 entries, and LivePlayRecord compares listens by liveId and start time.
 * The covers come in three sizes, each an image address, with no fallback between them. isTop has
 * a setter and no getter.
 */
package com.ximalaya.ting.android.car.opensdk.model.live.liveContent;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A live room broadcast: who hosts it (uid, nickName), where (roomId, liveId) and its state
 * (status 9 = on air).
 */
public class IOTLive extends XimaIotDataResponse {
    /**
     * The id that IOTHistoryPlayRecordFull reads through getLiveId for content type 3.
     */
    private long liveId;
    /**
     * A separate id from liveId; two broadcasts in one room share the roomId but not the liveId.
     */
    private long roomId;
    private long uid;
    private String name;
    private String nickName;
    private String categoryName;
    private String coverLarge;
    private String coverMiddle;
    private String coverSmall;
    private long playCount;
    /**
     * Stored as a plain int with no range check, so any value the response carries is kept as is.
     */
    private int status;
    private boolean isTop;

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCoverLarge() {
        return coverLarge;
    }

    public void setCoverLarge(String coverLarge) {
        this.coverLarge = coverLarge;
    }

    public String getCoverMiddle() {
        return coverMiddle;
    }

    public void setCoverMiddle(String coverMiddle) {
        this.coverMiddle = coverMiddle;
    }

    public String getCoverSmall() {
        return coverSmall;
    }

    public void setCoverSmall(String coverSmall) {
        this.coverSmall = coverSmall;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }
}
