/*
 * Ties a presenter lifecycle to PayModule: onCreate adds this object as a PayListener and
 * onDestroy removes it. The payment and cancel hooks have empty bodies, so nothing happens on an
 * event unless a subclass overrides them.
 */
package com.ximalaya.ting.android.car.carbusiness.module.pay;

import com.ximalaya.ting.android.car.mvp.presenter.LifecycleCallback;
import com.ximalaya.ting.android.car.mvp.presenter.LifecycleComponent;
import com.ximalaya.ting.android.car.mvp.view.MvpView;

public class PayCallback implements PayListener, LifecycleComponent, LifecycleCallback {
    @Override
    public void onPayAlbum(long albumId) {

    }

    @Override
    public void onPayVip() {

    }

    public void onCancelPayAlbum(long albumId) {

    }

    public void onCancelPayVip() {

    }

    public void removeListener(){
        PayModule.getInstance().removeListener(this);
    }

    public void addListener(){
        PayModule.getInstance().addListener(this);
    }


    /**
     * View attach and detach are ignored; only onCreate and onDestroy change registration.
     */
    @Override
    public void attachView(MvpView view) {

    }

    @Override
    public void onCreate() {
        addListener();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        removeListener();
    }

    @Override
    public void detachView(boolean retainInstance) {

    }
}
