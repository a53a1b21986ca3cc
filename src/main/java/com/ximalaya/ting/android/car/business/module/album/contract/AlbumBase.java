/*
 * An empty abstract class with no fields, methods or behavior of its own.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

public abstract class AlbumBase {
}
