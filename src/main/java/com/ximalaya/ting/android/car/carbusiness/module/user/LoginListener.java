package com.ximalaya.ting.android.car.carbusiness.module.user;

import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

/**
 * setLoginInfo fires at most one of these per call, chosen by comparing old and new info. Null to
 * null fires none.
 */
public interface LoginListener {
    /**
     * 登陆成功
     *
     * @param loginInfoModel 登陆信息
     */
    void onLogin(LoginInfoModel loginInfoModel);

    /**
     * 退出登陆
     *
     * @param oldLoginInfoModel 登陆信息
     */

    void onLogout(LoginInfoModel oldLoginInfoModel);

    /**
     * 切换用户
     *
     * @param oldLoginInfoModel 旧的登陆信息
     * @param loginInfoModel    新的登陆信息
     */
    void onUserChange(LoginInfoModel oldLoginInfoModel, LoginInfoModel loginInfoModel);

    /**
     * 更新登陆信息
     *
     * @param loginInfoModel 最新的登陆信息
     */
    void refreshLoginInfo(LoginInfoModel loginInfoModel);
}
