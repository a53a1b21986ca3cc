/*
 * Carries a track's anchor as Gson reads it from the "announcer" JSON object, and lets it travel
 * inside a parcelled Track. writeToParcel and the Parcel constructor form one fixed layout: the
 * long id, the nickname, the avatar URL, then the verified flag as a byte. The two must change
 * together, and CREATOR is what readParcelable uses to rebuild an instance.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The anchor of a track, as carried inside the track.
 */
public class Announcer implements Parcelable {

    @SerializedName("id")
    private long announcerId;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("is_verified")
    private boolean verified;

    public Announcer() {
    }

    public long getAnnouncerId() {
        return announcerId;
    }

    public void setAnnouncerId(long announcerId) {
        this.announcerId = announcerId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the layout the Parcel constructor reads back; inserting a field here
        // without the same insertion there shifts every later value.
        dest.writeLong(this.announcerId);
        dest.writeString(this.nickname);
        dest.writeString(this.avatarUrl);
        // Stored as one byte, 1 for true and 0 for false; the reader counts any non-zero byte as
        // true.
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
    }

    protected Announcer(Parcel in) {
        this.announcerId = in.readLong();
        this.nickname = in.readString();
        this.avatarUrl = in.readString();
        this.verified = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Announcer> CREATOR = new Parcelable.Creator<Announcer>() {
        @Override
        public Announcer createFromParcel(Parcel source) {
            return new Announcer(source);
        }

        @Override
        public Announcer[] newArray(int size) {
            return new Announcer[size];
        }
    };
}
