/*
 * Holds a station's id, name, currently playing program, two cover addresses, and its stream
 * addresses in an IOTPlayUrl. asRadio copies these onto a new player Radio. The Parcelable members
 * write and read the whole object as one Gson JSON string, so every field Gson serializes survives
 * a parcel round trip. A new field therefore needs no change to writeToParcel or createFromParcel.
 */
package com.ximalaya.ting.android.car.opensdk.model.live.radio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayUrl;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;

/**
 * A radio station as the IoT API describes it. asRadio turns it into the player's Radio. It is
 * Parcelable (collected radios are deep-copied through a Parcel); the parcel carries it as JSON.
 */
public class IOTRadio extends XimaIotDataResponse implements Parcelable {
    private long id;
    private String name;
    private long playingProgramId;
    private String playingProgramName;
    private String largeCoverUrl;
    private String smallCoverUrl;
    private IOTPlayUrl playUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPlayingProgramId() {
        return playingProgramId;
    }

    public void setPlayingProgramId(long playingProgramId) {
        this.playingProgramId = playingProgramId;
    }

    public String getPlayingProgramName() {
        return playingProgramName;
    }

    public void setPlayingProgramName(String playingProgramName) {
        this.playingProgramName = playingProgramName;
    }

    public String getLargeCoverUrl() {
        return largeCoverUrl;
    }

    public void setLargeCoverUrl(String largeCoverUrl) {
        this.largeCoverUrl = largeCoverUrl;
    }

    public String getSmallCoverUrl() {
        return smallCoverUrl;
    }

    public void setSmallCoverUrl(String smallCoverUrl) {
        this.smallCoverUrl = smallCoverUrl;
    }

    public IOTPlayUrl getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(IOTPlayUrl playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Lets callers create an empty instance and fill it through the setters; every field starts at
     * 0 or null.
     */
    public IOTRadio() {
    }

    /**
     * Builds a fresh Radio on each call. The id becomes the data id, kind is always the string
     * radio, and the names and covers are copied as they are, nulls included. playingProgramId is
     * not copied.
     */
    public Radio asRadio() {
        Radio radio = new Radio();
        radio.setDataId(id);
        radio.setKind("radio");
        radio.setRadioName(name);
        radio.setProgramName(playingProgramName);
        radio.setCoverUrlLarge(largeCoverUrl);
        radio.setCoverUrlSmall(smallCoverUrl);
        // With playUrl unset, none of the four rate setters is called on the Radio, so it gets no
        // stream addresses.
        if (playUrl != null) {
            radio.setRate24AacUrl(playUrl.getAac24());
            radio.setRate64AacUrl(playUrl.getAac64());
            radio.setRate24TsUrl(playUrl.getTs24());
            radio.setRate64TsUrl(playUrl.getTs64());
        }
        return radio;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptor is written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a single string, the JSON of this whole object, and ignores flags.
        // createFromParcel must read exactly one string back in the same order.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<IOTRadio> CREATOR = new Parcelable.Creator<IOTRadio>() {
        @Override
        public IOTRadio createFromParcel(Parcel source) {
            // Reads the one string that writeToParcel wrote and parses it into a new IOTRadio. The
            // result is a separate object with the same field values, nested playUrl included.
            return new Gson().fromJson(source.readString(), IOTRadio.class);
        }

        @Override
        public IOTRadio[] newArray(int size) {
            // Returns an array of the given size with every slot null, as Parcelable.Creator
            // requires.
            return new IOTRadio[size];
        }
    };
}
