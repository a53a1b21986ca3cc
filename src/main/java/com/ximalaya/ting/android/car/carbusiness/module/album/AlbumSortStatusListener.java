package com.ximalaya.ting.android.car.carbusiness.module.album;

/**
 * Told when the track order of an album changes.
 */
public interface AlbumSortStatusListener {

    void onSortStatusChanged(long albumId, boolean sequence);
}
