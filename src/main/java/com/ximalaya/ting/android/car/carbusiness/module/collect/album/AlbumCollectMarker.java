/*
 * Empty marker interface with no members, implemented by AlbumCollectModule.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.album;

public interface AlbumCollectMarker {
}
