package com.ximalaya.ting.android.car.carbusiness.module.user;

/**
 * 该回调为 TokenExpire 后的主动回调
 */
public interface LoginExpireListener {

    /**
     * Called after the access token is cleared and PRE_LOGIN_EXPIRE has been set.
     */
    void onExpire();
}
