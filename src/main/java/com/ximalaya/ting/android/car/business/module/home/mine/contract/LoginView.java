/*
 * Callbacks a login screen implements so that results can be pushed to it. They cover listen-login
 * time, the QR bitmap, the outcomes of plain, QR and SMS login, activities and the VIP claim, plus
 * loading, toast and dialog control and access to the hosting Activity.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.contract;

import android.app.Activity;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;

public interface LoginView extends CarStatusListener {

    void showListenLoginTime(IOTUserListenLoginTime loginTime);

    void showCaptcha(BitmapResponse response);

    void onLoginResult(boolean isSuccess, String message);

    /**
     * Besides success and message, this reports the uid, whether directional listening must be
     * fetched, and the login source.
     */
    void onQrLoginResult(boolean isSuccess, String message, long uid, boolean isNeedGetDirectionalListen, String loginFrom);

    void onSmsLoginResult(boolean isSuccess, boolean isFirstLogin, String message, String loginMode);

    void showActivities(IotCustomizedActivityBean[] activities);

    void showVipResult(boolean isSuccess, String message);

    void showToast(String message);

    void setLoading(boolean isShow);

    Activity getActivity();

    void dismissDialog();
}
