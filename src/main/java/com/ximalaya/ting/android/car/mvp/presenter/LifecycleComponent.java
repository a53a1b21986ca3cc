package com.ximalaya.ting.android.car.mvp.presenter;

import com.ximalaya.ting.android.car.mvp.view.MvpView;

/**
 * LifecyclePresenter calls these after its own attach or detach, and stops calling them once
 * destroyed.
 */
public interface LifecycleComponent {

    /**
     * 当前 Fragment 或 Activity 启动（即调用了onCreate/onXX/onStart）时会回调此方法
     */
    void onCreate();

    /**
     * 当前 Fragment 或 Activity 销毁（即调用了onDestroy）时会回调此方法
     */
    void onDestroy();


    /**
     * 当前 Fragment 或 Activity 可见时会回调此方法
     */
    void onResume();

    /**
     * 当前 Fragment 或 Activity 不可见时回调此方法
     */
    void onPause();

    void attachView(MvpView view);

    void detachView(boolean retainInstance);
}
