/*
 * Bean of album details that Gson fills from the IoT API's JSON, extending IOTAlbum and made
 * Parcelable. writeToParcel and CREATOR pass the whole object, superclass fields included, as one
 * JSON string. A field therefore crosses a parcel exactly when Gson serializes it, and adding a
 * field needs no parcel code.
 */
package com.ximalaya.ting.android.car.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPriceInfo;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;

import java.util.List;

/**
 * Album details beyond the basics that IOTAlbum holds (id, title, cover, track count). It travels in
 * fragment arguments, so it is Parcelable; the parcel carries the object as JSON, which keeps the
 * IOTAlbum fields and the nested beans without each of them having to be Parcelable.
 */
public class IOTAlbumFull extends IOTAlbum implements Parcelable {
    /**
     * Gson maps JSON keys to these field names, so renaming a field changes which key it reads.
     */
    private String intro;
    private IOTAnnouncer announcer;
    private long categoryId;
    private long playCount;
    private String playSource;
    private int type;
    private boolean isDuJia;
    private boolean isRecordsDesc;
    private boolean isSubscribe;
    private boolean isTop;
    private int authorizedTypeId;
    private long leftTime;
    private long newTrackCount;
    private List<IOTPriceInfo> priceInfos;
    private int priceTypeId;
    private boolean paid;
    private boolean vipFree;
    private boolean vipOnly;
    private boolean authorized;
    private boolean onlySupportOneSeriesBuy;

    public String getIntro() {
        return intro;
    }

    public IOTAnnouncer getAnnouncer() {
        return announcer;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getPlayCount() {
        return playCount;
    }

    public String getPlaySource() {
        return playSource;
    }

    public int getType() {
        return type;
    }

    public boolean isDuJia() {
        return isDuJia;
    }

    public boolean isIsRecordsDesc() {
        return isRecordsDesc;
    }

    public boolean isIsSubscribe() {
        return isSubscribe;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public int getAuthorizedTypeId() {
        return authorizedTypeId;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public long getNewTrackCount() {
        return newTrackCount;
    }

    public void setNewTrackCount(long newTrackCount) {
        this.newTrackCount = newTrackCount;
    }

    public List<IOTPriceInfo> getPriceInfos() {
        return priceInfos;
    }

    public int getPriceTypeId() {
        return priceTypeId;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isVipFree() {
        return vipFree;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public boolean isOnlySupportOneSeriesBuy() {
        return onlySupportOneSeriesBuy;
    }

    /**
     * Gson can build instances through this no-argument constructor.
     */
    public IOTAlbumFull() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new Gson per call serializes every non-transient, non-static field; a null priceInfos
        // or announcer is left out of the JSON.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<IOTAlbumFull> CREATOR = new Parcelable.Creator<IOTAlbumFull>() {
        @Override
        public IOTAlbumFull createFromParcel(Parcel source) {
            // Reads the one string written above, so the parcel must hold exactly that; fields
            // absent from the JSON keep the values the constructor leaves, such as 0, false or
            // null.
            return new Gson().fromJson(source.readString(), IOTAlbumFull.class);
        }

        @Override
        public IOTAlbumFull[] newArray(int size) {
            // Plain array of nulls of the asked size, as Parcelable.Creator requires.
            return new IOTAlbumFull[size];
        }
    };
}
