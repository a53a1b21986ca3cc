package com.ximalaya.ting.android.opensdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Base of everything the player can hold as its current item (Track, Radio, Schedule). The kind
 * tells them apart in the player's callbacks: "track", "paid_track", "radio", "schedule",
 * "live_flv".
 */
public class PlayableModel implements Parcelable {

    @SerializedName("id")
    private long dataId;

    @SerializedName("kind")
    private String kind;

    public PlayableModel() {
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, then kind. Subclasses call this first and append their own fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.dataId);
        dest.writeString(this.kind);
    }

    /**
     * Reads what writeToParcel wrote, in the same order.
     */
    protected PlayableModel(Parcel in) {
        this.dataId = in.readLong();
        this.kind = in.readString();
    }
}
