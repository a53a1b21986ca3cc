/*
 * Reports display facts from the context in AppContext. It also rewrites display density so that
 * layout dimensions scale to a chosen design width or height. The two adapt entry points pick the
 * axis and share applyAdapt, which changes the activity's and the application's DisplayMetrics in
 * place. Dimensions resolved after the call use the new values.
 */
package com.ximalaya.ting.android.car.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕工具类
 * 1. 可获取屏幕相关信息，如密度、宽高
 * 2. 可按照宽高适配屏幕
 */
public final class ScreenUtils {

    /**
     * 获取屏幕密度
     */
    public static float getDensity() {
        return AppContext.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 获取 Dpi
     */
    public static int getDensityDpi() {
        return AppContext.getContext().getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        WindowManager window = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (window == null) {
            // Without a window manager, it falls back to the height in the resources' display
            // metrics.
            return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
        }
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 the real size includes system decorations such as the navigation bar;
            // older releases get the usable size.
            window.getDefaultDisplay().getRealSize(point);
        } else {
            window.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        WindowManager window = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (window == null) {
            return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            window.getDefaultDisplay().getRealSize(point);
        } else {
            window.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    /**
     * 是否是横屏
     */
    public static boolean isLandscape() {
        return AppContext.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否是竖屏
     */
    public static boolean isPortrait() {
        return AppContext.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 是否是大屏设备
     */
    public static boolean isLargeScreen() {
        // Masks the size bits of screenLayout, so both large and xlarge layouts count.
        return (AppContext.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 按照高度适配方案
     */
    public static void adaptToHeight(Activity activity, int height) {
        applyAdapt(activity, height, false);
    }

    /**
     * 按照宽度适配方案
     */
    public static void adaptToWidth(Activity activity, int width) {
        applyAdapt(activity, width, true);
    }

    /**
     * 执行适配方案
     */
    @SuppressLint("ObsoleteSdkInt")
    private static void applyAdapt(Activity activity, int inShortSize, boolean hasWidth) {
        // 系统的Density
        DisplayMetrics systemFactor = Resources.getSystem().getDisplayMetrics();
        // 设置Application的Density
        DisplayMetrics applicationFactor = AppContext.getContext().getResources().getDisplayMetrics();
        // 设置Activity的Density
        DisplayMetrics activityFactor = activity.getResources().getDisplayMetrics();
        if (hasWidth) {
            // Example: widthPixels 1920 with a design width of 960 gives density 2.0. A zero size
            // gives infinite density.
            activityFactor.density = (float) activityFactor.widthPixels / inShortSize;
        } else {
            activityFactor.density = (float) activityFactor.heightPixels / inShortSize;
        }
        // Keeps the user's font scale. A system scaledDensity of 3.3 over density 3.0 is a ratio
        // of 1.1, so density 2.0 becomes scaledDensity 2.2.
        activityFactor.scaledDensity = activityFactor.density * (systemFactor.scaledDensity / systemFactor.density);
        // 160 dpi is density 1.0, so density 2.0 gives 320; the cast truncates any fraction.
        activityFactor.densityDpi = (int) (160 * activityFactor.density);
        // The application's metrics are overwritten too, so resources resolved through AppContext
        // agree with the activity.
        applicationFactor.density = activityFactor.density;
        applicationFactor.scaledDensity = activityFactor.scaledDensity;
        applicationFactor.densityDpi = activityFactor.densityDpi;
    }
}
