/*
 * Singleton entry point for collected radios that hands every list call and listener call to its
 * own RadioCollectServiceImpl. init hooks login, logout and user change so that listeners receive
 * a full-list refresh. release unhooks that same listener object, so init must run before release.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.radio;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.util.List;

/**
 * 电台收藏模块，收藏操作委托给 RadioCollectService 实现，
 * 登录状态变化时通知收藏监听者
 */
public class RadioCollectModule extends BaseModule implements RadioCollectService {
    /**
     * Created together with the singleton, so the service constructor starts loading the stored
     * list the first time getInstance is called.
     */
    private RadioCollectService service = new RadioCollectServiceImpl();
    private LoginListener loginListener;

    /**
     * Private so that the holder's instance is the only module, and with it the only service
     * reading the store.
     */
    private RadioCollectModule() {
    }

    public static final RadioCollectModule getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void setRadioList(List<RadioCollectWrapper> radioList) {
        service.setRadioList(radioList);
    }

    @Override
    public boolean isCollected(IOTRadio radio) {
        return service.isCollected(radio);
    }

    @Override
    public void addRadio(IOTRadio radio) {
        service.addRadio(radio);
    }

    @Override
    public void removeRadio(IOTRadio radio) {
        service.removeRadio(radio);
    }

    @Override
    public void notifyListeners() {
        service.notifyListeners();
    }

    @Override
    public void addListener(RadioCollectListener listener) {
        service.addListener(listener);
    }

    @Override
    public void removeListener(RadioCollectListener listener) {
        service.removeListener(listener);
    }

    @Override
    public void init(Context app) {
        // Login, logout and user change each call notifyListeners, which saves the list again and
        // then posts code 4100 with id -1. It does nothing while the list is empty.
        // refreshLoginInfo is ignored.
        loginListener = new LoginListener() {
            @Override
            public void onLogin(LoginInfoModel loginInfoModel) {
                notifyListeners();
            }

            @Override
            public void onLogout(LoginInfoModel loginInfoModel) {
                notifyListeners();
            }

            @Override
            public void onUserChange(LoginInfoModel loginInfoModel, LoginInfoModel target) {
                notifyListeners();
            }

            @Override
            public void refreshLoginInfo(LoginInfoModel loginInfoModel) {
            }
        };

        ModuleRegistry.getModule(LoginService.class).addListener(loginListener);
    }

    @Override
    public List<RadioCollectWrapper> getRadioList() {
        return service.getRadioList();
    }

    @Override
    public void release() {
        // Needs the listener made in init. The reference is dropped afterwards.
        ModuleRegistry.getModule(LoginService.class).removeListener(loginListener);
        loginListener = null;
    }

    private static class SingletonHolder {
        static final RadioCollectModule instance = new RadioCollectModule();
    }
}
