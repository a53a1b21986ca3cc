/*
 * Singleton that attaches build-flag-selected channel modules to BusinessModule and gates one
 * platform API. registerModules checks each AppConfig flag independently, so several modules can
 * attach in one call. isMcEnabled and the initializer share one guard: on SDK levels above N_MR1
 * (API 25) with restrictedDevice true, the API is reported unavailable and no auth request is
 * made.
 */
package app.car.module;

import android.os.Build;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.BusinessModule;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.channel.changcheng.ChangChengDsvModule;
import com.ximalaya.ting.android.channel.changcheng.ChangChengHarmanModule;
import com.ximalaya.ting.android.channel.changcheng.ChangChengSystemServiceModule;
import com.ximalaya.ting.android.channel.changchengXiandouV3.ChangchengV3Module;
import com.ximalaya.ting.android.channel.wotewode.WoteWodeModule;
import com.ximalaya.ting.android.ecarx.mcapi.EcarxModule;
import com.ximalaya.ting.android.ecarx.mcapi.McApiHolder;
import com.ximalaya.ting.android.ecarx.mcapi.McAuthHelper;

/**
 * @description: 模块管理
 */

public class ModuleManager {

    /**
     * Starts as the app's debuggable state; because it is public and mutable, other code can
     * change the guard used below.
     */
    public static boolean restrictedDevice = AppContext.isDebuggable();

    /**
     * Holder class defers creating the instance until getInstance is first called, with thread
     * safety from class initialization.
     */
    private static class InstanceHolder {
        static final ModuleManager instance = new ModuleManager();
    }

    public static ModuleManager getInstance() {
        return InstanceHolder.instance;
    }

    private ModuleManager() {
    }

    /**
     * 动态集成的模块在这里注册
     */
    public void registerModules(boolean reInjection) {
        if (AppConfig.isEcarx) {
            BusinessModule.getInstance().attach(EcarxModule.getInstance());
        }

        if (AppConfig.isChangChengDsv()) {
            BusinessModule.getInstance().attach(ChangChengDsvModule.getInstance());
        }

        if (AppConfig.isChangChengSystemService()) {
            BusinessModule.getInstance().attach(ChangChengSystemServiceModule.getInstance());
        }

        if (AppConfig.isWoteWode) {
            BusinessModule.getInstance().attach(WoteWodeModule.getInstance());
        }
        if (AppConfig.isChangChengV3) {
            BusinessModule.getInstance().attach(ChangchengV3Module.getInstance());
        }

        if (AppConfig.isHarmanPrimary || AppConfig.isHarmanSecondary
                || AppConfig.isHarmanTertiary) {
            BusinessModule.getInstance().attach(ChangChengHarmanModule.getInstance());
        }
    }

    /*************************** Ecarx模块 **********************************/
    
    public boolean isMcEnabled() {

        if (AppConfig.isEcarx) {
            // Example: SDK 26 with restrictedDevice true returns false; SDK 25 falls through to
            // McApiHolder regardless of the flag.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && restrictedDevice) {
                return false;
            } else {
                return McApiHolder.isMcApiSupported();
            }
        }

        return false;

    }

    public void initEcarx() {
        if (AppConfig.isEcarx) {
            // Same guard as isMcEnabled: when it matches, no auth request is sent.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && restrictedDevice) {
                return;
            } else {
                McAuthHelper.requestAuth();
            }
        }
    }

}
