package com.ximalaya.ting.android.opensdk.model.track;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of tracks together with the request params that produced it ("page", "count",
 * "track_base_url", ...), so the player can fetch the neighbouring pages. params starts as an
 * empty map that callers may write into.
 */
public class CommonTrackList<T> {

    @SerializedName("tracks")
    private List<T> tracks;

    @SerializedName("params")
    private Map<String, String> params = new HashMap<>();

    @SerializedName("total_page")
    private int totalPage;

    public static <T> CommonTrackList<T> newInstance() {
        return new CommonTrackList<>();
    }

    public List<T> getTracks() {
        return tracks;
    }

    public void setTracks(List<T> tracks) {
        this.tracks = tracks;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
