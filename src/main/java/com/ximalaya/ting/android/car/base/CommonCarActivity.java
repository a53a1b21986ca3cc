/*
 * Base activity that rescales screen density before the base class is created and again on each
 * configuration change. The design width comes from AppConfig flags, and per-device width or
 * height targets are applied in a fixed order. It forwards rotation changes to registered
 * ConfigurationListeners and reports pause, resume and destroy to PluginAgent for page tracking.
 */
package com.ximalaya.ting.android.car.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.framework.base.BaseActivity;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommonCarActivity extends BaseActivity {
    /**
     * When false, neither onCreate nor onConfigurationChanged calls adaptTablet.
     */
    private boolean autoAdapt = true;
    /**
     * Records the density DPI last applied in each orientation, so adaptTablet can skip redoing an
     * orientation whose DPI has not changed since it was adapted.
     */
    private boolean adapted = false;
    private int verticalDpi,horizontalDpi;

    private void adaptTablet() {
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        // The aspect ratio decides the flag. For example, 1920x720 gives 2.67 and sets it, while
        // 1280x720 gives 1.78 and clears it.
        AppConfig.isSuperWidthScreen = width /(float) height >= 2.222;
        Log.w("CommonCarActivity", "adapterTablet:isSuperWidthScreen= "+AppConfig.isSuperWidthScreen);
        float density = ScreenUtils.getDensity();
        int dpi = ScreenUtils.getDensityDpi();
        Log.w("CommonCarActivity", "adapterTablet:width= " + width + ",height=" + height + ",dpi=" + dpi + ",density=" + density);
        // A skip happens only after an earlier adaptation. onConfigurationChanged clears adapted
        // first, so a rotation always adapts again.
        if (adapted){
            if(ScreenUtils.isPortrait()){
                if (verticalDpi == dpi){
                    Log.i("CommonCarActivity", "CommonCarActivity/adapterTablet: vertical has already adapted,return ");
                    return;
                }
            }else {
                if(horizontalDpi == dpi){
                    Log.i("CommonCarActivity", "CommonCarActivity/adapterTablet: horizontal has already adapted,return ");
                    return;

                }
            }
        }

        // Smallest screen side in dp. For example, a 1280x720 screen at density 2 gives 360, and
        // minWidth is then min(360, 400) = 360.
        int sw = (int) (Math.min(width, height) / density);
        Log.w("CommonCarActivity", "adapterTablet:sw= " + sw);
        int minWidth = Math.min(sw, 400);
        Log.w("CommonCarActivity", "adapterTablet:designPx= " + minWidth);
        int designWidth = 400;
        // Unless the default of 400 is forced, the checks run in order and the first match wins:
        // orientation (440 landscape, 600 portrait), then the 560 devices, then the 440 devices,
        // otherwise the smallest side capped at 400.
        if (!AppConfig.useDefaultDesignWidth) {
            if (AppConfig.designWidthByOrientation){
                designWidth = ScreenUtils.isLandscape()?440:600;
            } else if(AppConfig.designWidth560Device || AppConfig.otherDesignWidth560Device){
                designWidth = 560;
            } else if(AppConfig.designWidth440Device || AppConfig.otherDesignWidth440Device){
                designWidth = 440;
            } else {
                designWidth = minWidth;
            }
        }


        //检测是否是平板，如果是平板进行适配处理
        if (ScreenUtils.isLargeScreen()) {
            Log.w("CommonCarActivity", "adapterTablet: is tablet,adapter scale,designPx=" + designWidth);
            if (ScreenUtils.isPortrait()) {
                verticalDpi = (int) dpi;
                ScreenUtils.adaptToWidth(this, designWidth);
            }else{
                horizontalDpi = (int) dpi;
                ScreenUtils.adaptToHeight(this, designWidth);
            }
            adapted = true;
        }
    }

    /**
     * CopyOnWriteArrayList lets a listener add or remove itself while the loops below are
     * iterating.
     */
    private List<ConfigurationListener>  listeners = new CopyOnWriteArrayList<>();

    public void addListener(ConfigurationListener listener){
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // Duplicates are ignored, so each listener is notified once per event.
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

    }

    public void removeListener(ConfigurationListener listener){
        if (listeners!=null&&!listeners.isEmpty()){
            listeners.remove(listener);
        }
    }

    public void destroyListeners(){
        if (listeners!=null&&!listeners.isEmpty()){
            // Listeners are told to tear down but are not removed from the list.
            for (ConfigurationListener listener:listeners) {
                listener.onDestory();
            }
        }
    }

    // Screen rotation interface
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.w("CommonCarActivity", "CommonCarActivity/onConfigurationChanged: " + newConfig.orientation);
        // Forces adaptTablet to recompute for the new orientation.
        adapted = false;
        if (autoAdapt) {
            adaptTablet();
        }
        super.onConfigurationChanged(newConfig);
        // Listeners are notified after super.onConfigurationChanged, so they see the rescaled
        // density.
        for (ConfigurationListener listener:listeners) {
            listener.onConfigurationChange();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Adaptation runs before super.onCreate and before any of the device-specific targets
        // below.
        if (autoAdapt)
            adaptTablet();

        // Fullscreen is toggled on the window before super.onCreate, according to the status-bar
        // setting.
        if (AppConfig.showStatusBar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Each matching flag makes its own adaptTo call in the order written, so on a device with
        // several flags set, the later calls run after the earlier ones.
        if (AppConfig.isDeviceType(AppConfig.height380DeviceType)) {
            ScreenUtils.adaptToHeight(this, 380);
        }

        // 根据height适配dpi
        if (AppConfig.height640Device){
            ScreenUtils.adaptToHeight(this, 640);
        }

        if (AppConfig.height600Device) {
            ScreenUtils.adaptToHeight(this, 600);
        }

        // 根据 width 适配 dpi
        if (AppConfig.width1160Device){
            ScreenUtils.adaptToWidth(this, 1160);
        }

        if (AppConfig.height960Device) {
            ScreenUtils.adaptToHeight(this, 960);
        }

        if (AppConfig.height578Device) {
            ScreenUtils.adaptToHeight(this, 578);
        }

        if (AppConfig.height660Device || AppConfig.otherHeight660Device|| AppConfig.thirdHeight660Device) {
            ScreenUtils.adaptToHeight(this, 660);
        }

        super.onCreate(savedInstanceState);

    }

    /**
     * Activity 生命周期回调
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // PluginAgent is told only after the base class has handled the lifecycle event.
        PluginAgent.onActivityDestroy(this);
    }

    /**
     * Activity 生命周期回调
     */
    @Override
    public void onPause() {
        super.onPause();
        PluginAgent.onActivityPause(this);
    }

    /**
     * Activity 生命周期回调
     */
    @Override
    public void onResume() {
        super.onResume();
        PluginAgent.onActivityResume(this);
        // Tags the page for tracking, using the window's content view as its root layout.
        PluginAgent.setBuryPageAndLayoutTag(this,
                this,
                getWindow().getDecorView().findViewById(android.R.id.content),
                android.R.id.content);
    }
}
