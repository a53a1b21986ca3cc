/*
 * Ties an album-sort listener to a lifecycle. It registers with the AlbumSortStatusRegistry looked
 * up from ModuleRegistry in onCreate and unregisters in onDestroy, so the registry drops it once
 * the owner is destroyed. The view and pause/resume hooks are empty, and so is the sort callback.
 */
package com.ximalaya.ting.android.car.carbusiness.module.album;

import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.mvp.presenter.LifecycleCallback;
import com.ximalaya.ting.android.car.mvp.presenter.LifecycleComponent;
import com.ximalaya.ting.android.car.mvp.view.MvpView;

public class AlbumSortStatusPresenter implements AlbumSortStatusListener , LifecycleComponent, LifecycleCallback {

    private AlbumSortStatusRegistry module;

    public AlbumSortStatusPresenter() {
        // The registry is looked up once, at construction, and the same instance is used for both
        // subscribe and unsubscribe.
        module = ModuleRegistry.getModule(AlbumSortStatusRegistry.class);
    }

    private void subscribeToModule() {
        module.addListener(this);
    }

    private void unsubscribeFromModule() {
        module.removeListener(this);
    }

    @Override
    public void onCreate() {
        subscribeToModule();
    }

    @Override
    public void onDestroy() {
        unsubscribeFromModule();
    }

    @Override
    public void attachView(MvpView view) {

    }

    @Override
    public void detachView(boolean closeApplication) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Receives the album id and the sequence flag; there is no handling here.
     */
    @Override
    public void onSortStatusChanged(long albumId,boolean sequence) {
    }
}
