package com.ximalaya.ting.android.car.mvp.presenter;

import android.os.Bundle;

import com.ximalaya.ting.android.car.mvp.model.BaseModel;
import com.ximalaya.ting.android.car.mvp.view.MvpView;

/**
 * Lifecycle contract for the hosting Fragment or Activity. attachView and detachView live in
 * BasePresenter, not here.
 */
public interface Presenter<V extends MvpView, M extends BaseModel> {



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

    void lazyLoad();

    void onEnterAnimationEnd(Bundle savedInstanceState);
}
