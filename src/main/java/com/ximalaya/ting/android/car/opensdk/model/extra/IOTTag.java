/*
 * Carries a tag's name and kind, filled from JSON by Gson or rebuilt from a Parcel so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR is how the platform reaches that constructor.
 */
package com.ximalaya.ting.android.car.opensdk.model.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * <p>标签实体类</p>
 *
 */
public class IOTTag extends XimaIotDataResponse implements Parcelable {

    /**
     * 名字
     */
    @SerializedName("name")
    private String name;

    /**
     * 分类
     */
    @SerializedName("kind")
    private String kind;

    public IOTTag() {
    }

    public String getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, then kind; the Parcel constructor reads them back in that order, so a new field
     * must go in at the same position in both. Only these two fields go into the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.kind);
    }

    protected IOTTag(Parcel in) {
        this.name = in.readString();
        this.kind = in.readString();
    }

    /**
     * The platform calls createFromParcel to rebuild a single tag and newArray to size arrays of
     * tags.
     */
    public static final Parcelable.Creator<IOTTag> CREATOR = new Parcelable.Creator<IOTTag>() {
        @Override
        public IOTTag createFromParcel(Parcel source) {
            return new IOTTag(source);
        }

        @Override
        public IOTTag[] newArray(int size) {
            return new IOTTag[size];
        }
    };
}
