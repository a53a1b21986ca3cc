/*
 * Abstract presenter tied to SubscribeAlbumView and SubscribeModel, declaring album loading by
 * uid, deletion by album id, and a saved-state clear.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class SubscribeAlbumPresenter extends LifecyclePresenter<SubscribeAlbumView, SubscribeModel> {
    public abstract void loadAlbums(int uid);

    public abstract void deleteAlbum(int albumId);

    public abstract boolean clearSavedState();
}
