/*
 * Describes a live station for playing; Gson fills it from snake_case JSON, and construction
 * labels it kind "radio", as Track and Schedule label theirs. Parcelling extends the PlayableModel
 * layout. writeToParcel lets the superclass write first and then appends this class's eleven
 * fields. The Parcel constructor calls super(in) before reading those fields back in the same
 * order, and CREATOR is the entry point the platform uses.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * A live radio station as the player holds it. startTime and endTime are the on-air window of
 * the current programme in epoch milliseconds (unlike Schedule, whose times are strings). The four
 * rate URLs are the station's live streams (AAC or TS, 24 or 64 kbps). A positive scheduleID
 * means the station has a programme list to play instead.
 */
public class Radio extends PlayableModel {

    @SerializedName("radio_name")
    private String radioName;

    @SerializedName("program_name")
    private String programName;

    /**
     * Stays 0 when the JSON lacks "schedule_id", as Gson keeps the default of an unset primitive,
     * so such a station reads as having no programme list.
     */
    @SerializedName("schedule_id")
    private long scheduleID;

    /**
     * Both are longs, unlike Schedule's strings, so the window is plain arithmetic: an endTime
     * minus startTime of 3600000 is one hour.
     */
    @SerializedName("start_time")
    private long startTime;

    @SerializedName("end_time")
    private long endTime;

    @SerializedName("cover_url_small")
    private String coverUrlSmall;

    @SerializedName("cover_url_large")
    private String coverUrlLarge;

    /**
     * Each of the four stream URLs is independently null when its key is missing from the JSON.
     */
    @SerializedName("rate24_aac_url")
    private String rate24AacUrl;

    @SerializedName("rate24_ts_url")
    private String rate24TsUrl;

    @SerializedName("rate64_aac_url")
    private String rate64AacUrl;

    @SerializedName("rate64_ts_url")
    private String rate64TsUrl;

    /**
     * Gson builds instances through this no-arg constructor, so parsed stations carry the "radio"
     * kind too.
     */
    public Radio() {
        setKind("radio");
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(long scheduleID) {
        this.scheduleID = scheduleID;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getRate24AacUrl() {
        return rate24AacUrl;
    }

    public void setRate24AacUrl(String rate24AacUrl) {
        this.rate24AacUrl = rate24AacUrl;
    }

    public String getRate24TsUrl() {
        return rate24TsUrl;
    }

    public void setRate24TsUrl(String rate24TsUrl) {
        this.rate24TsUrl = rate24TsUrl;
    }

    public String getRate64AacUrl() {
        return rate64AacUrl;
    }

    public void setRate64AacUrl(String rate64AacUrl) {
        this.rate64AacUrl = rate64AacUrl;
    }

    public String getRate64TsUrl() {
        return rate64TsUrl;
    }

    public void setRate64TsUrl(String rate64TsUrl) {
        this.rate64TsUrl = rate64TsUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super.writeToParcel must come first because the Parcel constructor calls super(in)
        // before reading; the superclass part is read as one block from the front.
        super.writeToParcel(dest, flags);
        dest.writeString(this.radioName);
        dest.writeString(this.programName);
        // Three longs follow in a row (scheduleID, startTime, endTime); a different order on the
        // reading side would swap them with no error.
        dest.writeLong(this.scheduleID);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.coverUrlSmall);
        dest.writeString(this.coverUrlLarge);
        dest.writeString(this.rate24AacUrl);
        dest.writeString(this.rate24TsUrl);
        dest.writeString(this.rate64AacUrl);
        dest.writeString(this.rate64TsUrl);
    }

    protected Radio(Parcel in) {
        super(in);
        this.radioName = in.readString();
        this.programName = in.readString();
        this.scheduleID = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.coverUrlSmall = in.readString();
        this.coverUrlLarge = in.readString();
        this.rate24AacUrl = in.readString();
        this.rate24TsUrl = in.readString();
        this.rate64AacUrl = in.readString();
        this.rate64TsUrl = in.readString();
    }

    /**
     * Found by name when a Radio is read with readParcelable, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Parcelable.Creator<Radio> CREATOR = new Parcelable.Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel source) {
            return new Radio(source);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };
}
