/*
 * An empty interface with no methods or constants of its own.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

public interface AlbumListener {
}
