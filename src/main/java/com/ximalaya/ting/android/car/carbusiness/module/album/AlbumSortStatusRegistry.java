/*
 * Lets AlbumSortStatusListener objects sign up for, and drop, album track-order change notices.
 */
package com.ximalaya.ting.android.car.carbusiness.module.album;

/**
 * Where album sort-order listeners register.
 */
public interface AlbumSortStatusRegistry {

    void addListener(AlbumSortStatusListener listener);

    void removeListener(AlbumSortStatusListener listener);
}
