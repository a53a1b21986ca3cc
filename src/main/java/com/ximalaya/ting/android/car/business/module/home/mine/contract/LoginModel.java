/*
 * Declares the login data source: login with mobile and code, QR bitmap fetch, QR login, free VIP
 * check and claim, and lookups for listen time and activities. Most results go to callbacks
 * wrapped in a Reference, while login and fetchActivities take their callback directly.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;

import java.lang.ref.Reference;

public interface LoginModel extends CarLifecycleListener {

    /**
     * The implementation passes mobile and code to AccountApi.ssoLogin as its token and ticket.
     */
    void login(String mobile, long code, ResponseCallback<LoginResponse> reference);

    <R extends Reference<ResponseCallback<BitmapResponse>>> void fetchCaptcha(R reference);

    <R extends Reference<ResponseCallback<Boolean>>> void checkAndClaimVip(R reference);

    <R extends Reference<ResponseCallback<IOTUserListenLoginTime>>> void fetchListenLoginTime(R reference);

    <R extends Reference<ResponseCallback<Boolean>>> void loginByQrCode(R reference);

    void fetchActivities(ResponseCallback<IotCustomizedActivityBean[]> listener);
}
