package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.google.gson.annotations.SerializedName;

/**
 * A radio category: the id the server filters by and the label shown on its button.
 */
public class RadioCategory {

    @SerializedName("id")
    private long id;

    @SerializedName("radio_category_name")
    private String radioCategoryName;

    public RadioCategory(long id, String radioCategoryName) {
        this.id = id;
        this.radioCategoryName = radioCategoryName;
    }

    public long getId() {
        return id;
    }

    public String getRadioCategoryName() {
        return radioCategoryName;
    }
}
