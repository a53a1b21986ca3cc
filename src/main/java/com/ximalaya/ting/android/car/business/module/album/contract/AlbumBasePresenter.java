/*
 * Abstract presenter pairing AlbumPayView with AlbumPayModel; subclasses must also implement
 * clearSavedState.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class AlbumBasePresenter extends LifecyclePresenter<AlbumPayView, AlbumPayModel> {
    public abstract void clearSavedState();
}
