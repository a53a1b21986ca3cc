/*
 * Holds one process-wide Context for the static helpers in this package. Loading the class asks
 * the platform's ActivityThread, by reflection, for the current Application and stores it. init
 * can later replace it with the application context of any given Context. getContext guards
 * against a missing value. getPackageName, getResources and isDebuggable read the field directly,
 * so it must be set before they are called.
 */
package com.ximalaya.ting.android.car.base.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Method;

@SuppressLint("PrivateApi")
public class AppContext {

    private static Context appContext;

    static {
        try {
            Object activityThread = getActivityThread();
            if (activityThread != null) {
                appContext = (Application) activityThread.getClass()
                        .getMethod("getApplication").invoke(activityThread);
            }
        } catch (Throwable throwable) {
            String msg = "Can not access Application context by magic code, boom!";
            throw new IllegalStateException(msg, throwable);
        }
    }

    /**
     * 获取ActivityThread对象
     */
    private static Object getActivityThread() {
        Object activityThread = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // The method is static, so the receiver is null. Any failure is logged and gives null
            // instead of throwing.
            activityThread = currentActivityThread.invoke(null);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.w("ContextUtil", e);
        }
        return activityThread;
    }

    /**
     * 获取app context
     */
    public static Context getContext() {
        if (appContext == null) {
            throw new NullPointerException("u should init first");
        }
        return appContext;
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static boolean isDebuggable() {
        if (StringUtils.isBlank(appContext.getPackageName())) {
            return false;
        }
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 0);
            // Tests bit value 2 of the application flags. A blank package name or a failed lookup
            // gives false.
            return (info != null && (info.flags & 2) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
