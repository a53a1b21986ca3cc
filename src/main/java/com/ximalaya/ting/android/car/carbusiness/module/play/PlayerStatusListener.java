/*
 * Lifecycle-bound player observer: onCreate registers it with XmPlayerManager and onDestroy
 * unregisters it, so it only receives player events between those two calls. Its onStateChanged
 * has an empty body, so it reacts to nothing unless a subclass overrides it.
 */
package com.ximalaya.ting.android.car.carbusiness.module.play;

import com.ximalaya.ting.android.car.mvp.presenter.LifecycleCallback;
import com.ximalaya.ting.android.car.mvp.presenter.LifecycleComponent;
import com.ximalaya.ting.android.car.mvp.view.MvpView;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class PlayerStatusListener extends AbstractPlayStatusListener implements LifecycleComponent,LifecycleCallback {

    public PlayerStatusListener(){

    }

    @Override
    public void onStateChanged(PlayableModel previousModel, PlayableModel currentModel) {

    }

    @Override
    public void attachView(MvpView view) {

    }

    @Override
    public void onCreate() {
       register();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        unregister();
    }

    @Override
    public void detachView(boolean retainInstance) {

    }
}
