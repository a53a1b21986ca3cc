package com.ximalaya.ting.android.car.mvp.view;

import android.content.Context;

/**
 * Mvp 框架中的 View 接口
 */
public interface MvpView {



    void showLoading();

    void showNoContent();

    void showNetError();

    void showNormalContent();

    /**
     * LifecyclePresenter checks this before calling initData.
     */
    boolean canUpdateUi();

    void showProgressDialog(String message);

    void hideProgressDialog();

    Context getContext();
}
