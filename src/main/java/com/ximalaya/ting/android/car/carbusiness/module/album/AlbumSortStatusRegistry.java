package com.ximalaya.ting.android.car.carbusiness.module.album;

/**
 * Where listeners of album track-order changes register (AlbumSortStatusModule).
 */
public interface AlbumSortStatusRegistry {

    void addListener(AlbumSortStatusListener listener);

    void removeListener(AlbumSortStatusListener listener);
}
