/*
 * Decides whether to force login by combining a configure-center flag with the user's login state.
 * One lazily created instance holds the login service that is looked up at construction.
 */
package com.ximalaya.ting.android.car.xmconfigure;

import android.util.Log;

import app.car.abtest.ConfigureCenterImpl;

import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;

/**
 * ab实验
 */
public class AbTestManager {

    private LoginService userManager;

    private static class SingletonHolder {
        static AbTestManager instance = new AbTestManager();
    }

    public AbTestManager() {
        // If the registry returns no LoginService, this stays null and shouldForceLogin treats the
        // user as not logged in.
        userManager = ModuleRegistry.getModule(LoginService.class);
    }

    public static AbTestManager getInstance() {
        return SingletonHolder.instance;
    }

    public boolean shouldForceLogin() {

        ConfigureCenterImpl instance = ConfigureCenterImpl.getInstance();
        // false is the default passed for this group and item; login is forced only when the flag
        // is true and the user is not logged in.
        boolean isEnable = instance.getBool("DouFengDingWeiForceLoginAbtest", "isForceLogin", false);
        boolean isNotLogin = true;
        if (userManager != null) {
            isNotLogin = !userManager.isLogin();
        }

        Log.i("AbTestManager", "AbTestManager/douFengDingWeiForceLogin: isab = " + isEnable + ", isNotlogin = " + isNotLogin);

        //没有登录 && ab实验打开
        if (isEnable && isNotLogin) {
            return true;
        } else {
            return false;
        }
    }
}
