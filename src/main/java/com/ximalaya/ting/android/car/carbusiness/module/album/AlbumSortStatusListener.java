package com.ximalaya.ting.android.car.carbusiness.module.album;

/**
 * Told when an album's track order is switched ({@code sequence}: in order, else reversed).
 */
public interface AlbumSortStatusListener {

    void onSortStatusChanged(long albumId, boolean sequence);
}
