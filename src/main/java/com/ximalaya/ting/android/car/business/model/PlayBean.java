package com.ximalaya.ting.android.car.business.model;

/**
 * What the widgets show of the sound playing: its cover, title and second line.
 */
public class PlayBean {
    private String cover;
    private String title;
    private String content;

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
