/*
 * Abstract presenter that adds nothing beyond the AlbumBasePresenter contract.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

public abstract class AlbumFullPresenter extends AlbumBasePresenter {

}
