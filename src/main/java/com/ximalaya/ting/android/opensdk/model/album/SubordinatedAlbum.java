/*
 * Carries the album a track belongs to, as Gson reads it from the "subordinated_album" JSON
 * object, and lets it ride inside a parcelled Track. The id and title are followed by three cover
 * URLs of different sizes, and any of them is null if the JSON omits it. writeToParcel and the
 * Parcel constructor share one layout, a long then four strings, and CREATOR rebuilds instances
 * for readParcelable.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The album a track belongs to, as carried inside the track.
 */
public class SubordinatedAlbum implements Parcelable {

    /**
     * JSON key "id" maps to albumId; it stays 0 when the key is missing, since Gson keeps the
     * default the no-arg constructor leaves in a primitive field.
     */
    @SerializedName("id")
    private long albumId;

    @SerializedName("album_title")
    private String albumTitle;

    @SerializedName("cover_url_small")
    private String coverUrlSmall;

    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;

    @SerializedName("cover_url_large")
    private String coverUrlLarge;

    public SubordinatedAlbum() {
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout is the long albumId, then title, small, middle and large cover in that order; the
        // Parcel constructor reads the same sequence.
        dest.writeLong(this.albumId);
        dest.writeString(this.albumTitle);
        dest.writeString(this.coverUrlSmall);
        dest.writeString(this.coverUrlMiddle);
        dest.writeString(this.coverUrlLarge);
    }

    /**
     * Reading must mirror writeToParcel exactly; strings written as null come back as null.
     */
    protected SubordinatedAlbum(Parcel in) {
        this.albumId = in.readLong();
        this.albumTitle = in.readString();
        this.coverUrlSmall = in.readString();
        this.coverUrlMiddle = in.readString();
        this.coverUrlLarge = in.readString();
    }

    public static final Parcelable.Creator<SubordinatedAlbum> CREATOR = new Parcelable.Creator<SubordinatedAlbum>() {
        @Override
        public SubordinatedAlbum createFromParcel(Parcel source) {
            return new SubordinatedAlbum(source);
        }

        @Override
        public SubordinatedAlbum[] newArray(int size) {
            return new SubordinatedAlbum[size];
        }
    };
}
