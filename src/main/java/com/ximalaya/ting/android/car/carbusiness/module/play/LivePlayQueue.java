/*
 * Process-wide singleton holding the state of a live-stream queue: the IOTLive entries, the
 * selected index, a position, a page number, the stream URL and the track and album ids. next and
 * previous step the index within the list bounds, while copyFrom and restore load state from
 * another queue or from saved values.
 */
package com.ximalaya.ting.android.car.carbusiness.module.play;

import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.ArrayList;
import java.util.List;

public class LivePlayQueue {
    private List<IOTLive> lives;
    /**
     * Starts at 0 and is not checked against the list size when set directly, so setCurrentIndex
     * or restore can leave it outside the list.
     */
    private int currentIndex;
    private int position;
    private long trackId;
    private long albumId;
    private int pageNum;
    private String playUrl;

    private LivePlayQueue(){
        lives = new ArrayList<>();
    }

    public static LivePlayQueue getInstance(){
        return Holder.instance;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public List<IOTLive> getLives() {
        return lives;
    }

    public long getTrackId() {
        return trackId;
    }

    /**
     * At the end of the list it returns null and leaves the index unchanged. For example, with 3
     * lives and index 2, the candidate index 3 fails the bounds check.
     */
    public IOTLive next(){
        int index = currentIndex + 1;
        IOTLive live = null;
        if (index>=0&&index<lives.size()){
            live = lives.get(index);
            setCurrentIndex(index);
        }
        return live;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * At index 0 it tries -1, returns null and stays at 0.
     */
    public IOTLive previous(){
        int index = currentIndex - 1;
        IOTLive live = null;
        if (index>=0&&index<lives.size()){
            live = lives.get(index);
            setCurrentIndex(index);
        }
        return live;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getPosition() {
        return position;
    }

    public int getPageNum() {
        return pageNum;
    }

    /**
     * Stores the given list itself, and getLives returns the stored list, so changes a caller
     * makes to it show up here.
     */
    public void setLives(List<IOTLive> lives) {
        this.lives = lives;
    }

    public void copyFrom(LivePlayQueue other){
        if (other!=null){
            // The list is copied into a new ArrayList, so later changes to the other queue's list
            // do not reach this one; the IOTLive objects themselves are shared.
            this.setLives(new ArrayList<>(other.getLives()));
            this.setCurrentIndex(other.getCurrentIndex());
            this.setPosition(other.getPosition());
            this.setPageNum(other.getPageNum());
            this.setPlayUrl(other.getPlayUrl());
            this.setTrackId(other.getTrackId());
            this.setAlbumId(other.getAlbumId());
        }
    }

    /**
     * A null or empty list and a negative index or position are ignored and keep the current
     * values, but pageNum is always overwritten.
     */
    public void restore(List<IOTLive> lives,int currentIndex,int position,int pageNum){
        if (lives!=null&&lives.size()>0){
            this.setLives(new ArrayList<>(lives));
        }

        if (currentIndex>=0){
            this.setCurrentIndex(currentIndex);
        }

        if (position>=0){
            this.setPosition(position);
        }
        this.setPageNum(pageNum);
    }

    public void setIds(long trackId,long albumId){
        this.setTrackId(trackId);
        this.setAlbumId(albumId);
    }

    private static final class Holder{
        private static final LivePlayQueue instance = new LivePlayQueue();
    }

}
