package com.ximalaya.ting.android.car.carbusiness.nlu.model;

/**
 * The data of a text query: the search result, the sound state code and, when the query named one,
 * the album and track to play.
 */
public class NLUSearchBean {
    private NLUSearchResult searchResult;
    private String resSoundState;
    private long albumId;
    private long trackId;

    public NLUSearchResult getSearchResult() {
        return searchResult;
    }

    public String getResSoundState() {
        return resSoundState;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getTrackId() {
        return trackId;
    }
}
