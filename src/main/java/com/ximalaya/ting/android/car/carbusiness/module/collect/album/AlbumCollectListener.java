/*
 * Notified when an album's subscription state changes; carries no details.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.album;

public interface AlbumCollectListener {
    /**
     * 回调通知Album被订阅或者取消订阅
     */
    public void onCollectionChanged();
}
