/*
 * Holds a programme's name and background picture URL as Gson reads them from a schedule's
 * "related_program" object. It parcels them so Schedule can carry it through writeParcelable.
 * writeToParcel and the Parcel constructor share a two-string layout, name first.
 */
package com.ximalaya.ting.android.opensdk.model.live.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The programme a radio schedule slot airs.
 */
public class Program implements Parcelable {

    @SerializedName("program_name")
    private String programName;

    @SerializedName("back_pic_url")
    private String backPicUrl;

    public Program() {
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }

    public void setBackPicUrl(String backPicUrl) {
        this.backPicUrl = backPicUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is name then picture URL; the Parcel constructor depends on it, and a swap would
        // show the URL as the name.
        dest.writeString(this.programName);
        dest.writeString(this.backPicUrl);
    }

    protected Program(Parcel in) {
        this.programName = in.readString();
        this.backPicUrl = in.readString();
    }

    /**
     * Schedule rebuilds its programme through readParcelable, which finds this CREATOR by name.
     */
    public static final Parcelable.Creator<Program> CREATOR = new Parcelable.Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel source) {
            return new Program(source);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };
}
