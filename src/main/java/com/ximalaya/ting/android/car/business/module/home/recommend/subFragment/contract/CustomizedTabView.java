/*
 * View contract for the customized tab screen: showCustomizedAlbums receives the album items
 * together with an IOTCardVO passed alongside them, and the view inherits CarStatusListener.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.business.model.CustomizedAlbumMultiItem;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;

import java.util.List;

public interface CustomizedTabView extends CarStatusListener {
    void showCustomizedAlbums(List<CustomizedAlbumMultiItem> customizedAlbumsItems, IOTCardVO cardVO);
}
