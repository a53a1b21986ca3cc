/*
 * Ties an album-collection listener to a lifecycle. It registers with the AlbumCollectService from
 * ModuleRegistry in onCreate and unregisters in onDestroy, so it receives change notifications
 * only between those calls. Its view hooks and change callback are empty.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.album;

import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.mvp.presenter.LifecycleCallback;
import com.ximalaya.ting.android.car.mvp.presenter.LifecycleComponent;
import com.ximalaya.ting.android.car.mvp.view.MvpView;

public class AlbumCollectPresenter implements AlbumCollectListener, LifecycleComponent, LifecycleCallback {
    private AlbumCollectService collectService;

    public AlbumCollectPresenter() {
        // The service is looked up once, at construction, and that instance is used for both
        // register and unregister.
        collectService = ModuleRegistry.getModule(AlbumCollectService.class);
    }

    /**
     * Public, so callers may also register outside onCreate; the repository ignores a second
     * registration of the same presenter.
     */
    public void registerListener() {
        collectService.addListener(this);
    }

    public void unregisterListener() {
        collectService.removeListener(this);
    }

    @Override
    public void onCreate() {
        registerListener();
    }

    @Override
    public void onDestroy() {
        unregisterListener();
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
     * Receives subscription-change notifications; no handling here.
     */
    @Override
    public void onCollectionChanged() {

    }

}
