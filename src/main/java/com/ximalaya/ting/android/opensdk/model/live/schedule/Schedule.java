/*
 * Describes one programme slot for playing; Gson fills it from snake_case JSON, and construction
 * labels it kind "schedule". The programme itself is a nested Program. A parcelled Schedule
 * carries it through writeParcelable and rebuilds it through readParcelable with Program's class
 * loader. writeToParcel writes the PlayableModel part first, and the Parcel constructor reads it
 * first through super(in). After that, both handle the nine own fields in one order.
 */
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;

/**
 * One programme slot of a radio station. startTime and endTime are strings whose last two
 * ':'-separated fields are HH:mm (unlike Radio, whose times are milliseconds). The rate URLs are
 * the streams this slot plays: the station's live streams while it is on air, its replay
 * otherwise.
 */
public class Schedule extends PlayableModel {

    @SerializedName("radio_id")
    private long radioId;

    @SerializedName("radio_name")
    private String radioName;

    /**
     * These are strings, not longs: for a value ending in "08:30", the last two ':'-separated
     * fields give hour 8 and minute 30, and no time arithmetic is possible until they are parsed.
     */
    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    /**
     * Null when the JSON lacks "related_program"; writeParcelable and readParcelable carry that
     * null through a parcel.
     */
    @SerializedName("related_program")
    private Program relatedProgram;

    @SerializedName("rate24_aac_url")
    private String rate24AacUrl;

    @SerializedName("rate24_ts_url")
    private String rate24TsUrl;

    @SerializedName("rate64_aac_url")
    private String rate64AacUrl;

    @SerializedName("rate64_ts_url")
    private String rate64TsUrl;

    /**
     * Gson uses this no-arg constructor too, so parsed slots are labelled "schedule" like
     * hand-built ones.
     */
    public Schedule() {
        setKind("schedule");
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

    public Program getRelatedProgram() {
        return relatedProgram;
    }

    public void setRelatedProgram(Program relatedProgram) {
        this.relatedProgram = relatedProgram;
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
        // The superclass part goes first because the Parcel constructor reads it first via
        // super(in).
        super.writeToParcel(dest, flags);
        dest.writeLong(this.radioId);
        dest.writeString(this.radioName);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        // Writes the Program with its class name, or a null marker when it is absent; the reader
        // needs a class loader that can see Program to rebuild it.
        dest.writeParcelable(this.relatedProgram, flags);
        // The four URLs follow the programme and must be read after it in the same order: 24 AAC,
        // 24 TS, 64 AAC, 64 TS.
        dest.writeString(this.rate24AacUrl);
        dest.writeString(this.rate24TsUrl);
        dest.writeString(this.rate64AacUrl);
        dest.writeString(this.rate64TsUrl);
    }

    protected Schedule(Parcel in) {
        super(in);
        this.radioId = in.readLong();
        this.radioName = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.relatedProgram = in.readParcelable(Program.class.getClassLoader());
        this.rate24AacUrl = in.readString();
        this.rate24TsUrl = in.readString();
        this.rate64AacUrl = in.readString();
        this.rate64TsUrl = in.readString();
    }

    /**
     * readParcelable looks this field up by name to rebuild a Schedule.
     */
    public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel source) {
            return new Schedule(source);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };
}
