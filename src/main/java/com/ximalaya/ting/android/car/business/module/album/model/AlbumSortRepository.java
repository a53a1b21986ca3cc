/*
 * Reads and writes the per-album sort flag in the preference store "album_order_list_asc", keyed
 * by the album id as a string and defaulting to ascending; AlbumRepository uses the same store and
 * keys.
 */
package com.ximalaya.ting.android.car.business.module.album.model;

import com.ximalaya.ting.android.car.business.module.album.contract.AlbumLoader;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;

public class AlbumSortRepository extends CollectFacade implements AlbumLoader {

    public boolean isAscending(long albumId) {
        return PreferenceFactory.getStore("album_order_list_asc").getBoolean(String.valueOf(albumId), true);
    }

    public void setAscending(long albumId, boolean isAscending) {
        PreferenceFactory.getStore("album_order_list_asc").putBoolean(String.valueOf(albumId), isAscending);
    }
}
