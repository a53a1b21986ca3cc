/*
 * Mutable holder for one item's playback state: track and album strings, cover and address
 * strings, a play token, index, volume, a playing flag and a message. Each getter and setter reads
 * or writes a single field without checks.
 */
package com.ximalaya.ting.android.car.carbusiness.service;

public class PlaybackInfo {

    private String album;

    private String artist;

    private String cover;

    /**
     * Defaults to false until setPlaying is called; trackIndex and volume start at 0 and every
     * string field at null.
     */
    private boolean playing;

    private String message;

    private String playToken;

    private int trackIndex;

    private String url;

    private String playUrl;

    private String trackName;

    private String imageUrl;

    /**
     * Stored exactly as given; setVolume applies no range check.
     */
    private int volume;

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getCover() {
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReserved(String scheduleId) {
    }

    /**
     * Stores into cover, which is read back through getCoverUrl.
     */
    public void setCover(String coverUrl) {
        this.cover = coverUrl;
    }

    public String getCoverUrl() {
        return cover;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * The token is kept as an opaque string and returned unchanged by getPlayToken.
     */
    public void setPlayToken(String playToken) {
        this.playToken = playToken;
    }

    public String getPlayToken() {
        return playToken;
    }
}
