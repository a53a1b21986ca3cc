/*
 * Holds the station list Gson reads from the "radios" array; the list is null if the reply lacks
 * that key.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of a radio search.
 */
public class RadioList {

    @SerializedName("radios")
    private List<Radio> radios;

    public List<Radio> getRadios() {
        return radios;
    }

    public void setRadios(List<Radio> radios) {
        this.radios = radios;
    }
}
