/*
 * Shuts the app down by clearing the running flag and then closing its screens, in one of two ways
 * depending on which activity is on top.
 */
package com.ximalaya.ting.android.car.device;

import android.content.Intent;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.activity.ActivityStack;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.framework.base.BaseActivity;

public class AppExitUtils {
    public static void exit() {
        AppConfig.isAppRunning = false;
        BaseActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();

        //主页时发送退出广播，否则关闭所有页面
        if (activity instanceof MainActivity) {
            // On the home screen the exit is signalled by a broadcast of this action, so any
            // receiver must listen for this exact string.
            Intent exitIntent = new Intent("com.ximalaya.ting.android.car.finish");
            AppContext.getContext().sendBroadcast(exitIntent);
        } else {
            ActivityStack.getInstance().finishAll();
        }
    }
}
