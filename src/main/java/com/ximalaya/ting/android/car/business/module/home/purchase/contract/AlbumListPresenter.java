/*
 * Abstract presenter that binds AlbumListView to AlbumListModel through the lifecycle base and
 * adds two cleanup hooks for subclasses.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class AlbumListPresenter extends LifecyclePresenter<AlbumListView, AlbumListModel> {
    public abstract boolean clearReferences();
    public abstract void clearSavedState() ;
}
