/*
 * An interface that adds no methods of its own to the CollectApi contract.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

import com.ximalaya.ting.android.car.collect.facade.CollectApi;

public interface AlbumLoader extends CollectApi {

}
