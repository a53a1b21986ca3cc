package com.ximalaya.ting.android.car;

import android.app.Application;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.BusinessModule;
import com.ximalaya.ting.android.car.device.DeviceUtil;
import com.ximalaya.ting.android.car.device.InitUtil;

import app.car.module.ModuleManager;

/**
 * The application: sets the app context, attaches the car maker's modules, then runs InitUtil,
 * which attaches the business modules and starts the module chain. Only the main process starts
 * in the foreground mode; other processes get the network clients only.
 */
public class TingCarApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        boolean isForeground = DeviceUtil.isMainProcess();
        if (isForeground) {
            // Before InitUtil, whose module chain start then includes them.
            ModuleManager.getInstance().registerModules(false);
        }
        InitUtil.init(this, isForeground);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        BusinessModule.getInstance().trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BusinessModule.getInstance().notifyLowMemory();
    }
}
