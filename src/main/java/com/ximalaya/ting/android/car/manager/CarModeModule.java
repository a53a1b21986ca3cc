/*
 * Singleton that holds the app's display mode (normal 4097 or kid 4098), saves it under the
 * "car_mode" key through CarPrefs and restores it in init. setCarMode and toggleCarMode write the
 * value and then notify each registered listener on the UI thread. The theme color, indicator
 * drawable and page background are all derived from the current mode. Because it registers itself
 * as ComponentCallbacks between init and release, it sees orientation changes and drops out of kid
 * mode when the screen turns from landscape to portrait.
 */
package com.ximalaya.ting.android.car.manager;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.PageNameRegistry;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CarModeModule extends BaseModule implements ComponentCallbacks {

    /**
     * 当前模式：4097 普通模式，4098 儿童模式
     */
    private int currentMode = 4097;
    /**
     * addListener keeps this list free of duplicates, and listeners are notified in the order they
     * were added.
     */
    private List<CarModeChangeListener> listeners = new ArrayList<>();
    /**
     * The orientation seen last, which each new configuration is compared against.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    public static CarModeModule getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CarModeModule() {
    }

    @Override
    public void init(Context context) {
        // 注册系统级回调，用于捕获屏幕方向切换
        ((Application) getAppContext().getApplicationContext()).registerComponentCallbacks(this);
        // Restores the saved mode and falls back to normal mode when nothing has been stored.
        currentMode = CarPrefs.getInt("car_mode", 4097);
        // Seeding this from the real configuration lets the first callback detect a
        // landscape-to-portrait turn; left at UNDEFINED, that first turn would not match.
        orientation = getAppContext().getResources().getConfiguration().orientation;
    }

    public void addListener(CarModeChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CarModeChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Any int is accepted and saved. A value other than 4097 or 4098 makes both isKidMode and
     * isNormalMode false and turns toggleCarMode into a no-op. Listeners are notified even when
     * the mode did not change.
     */
    public void setCarMode(int mode) {
        currentMode = mode;
        CarPrefs.putInt("car_mode", currentMode);
        notifyCarModeChange(mode);
    }

    public int getCarMode() {
        return currentMode;
    }

    public boolean isKidModeValue(int mode) {
        return mode == 4098;
    }

    public boolean isNormalModeValue(int mode) {
        return mode == 4097;
    }

    /**
     * Kid mode maps to color_FFD55F; every other value, known or not, maps to color_ea5c4a.
     */
    public int getThemeColor() {
        int color = 0;
        if (currentMode == 4098) {
            color = ResourceUtils.getColor(R.color.color_FFD55F);
        } else if (currentMode == 4097) {
            color = ResourceUtils.getColor(R.color.color_ea5c4a);
        } else {
            color = ResourceUtils.getColor(R.color.color_ea5c4a);
        }
        return color;
    }

    /**
     * Kid mode uses the kid drawable. Normal mode uses the blue drawable only when
     * AppConfig.useBlueTheme is set. Any other case keeps the default selected drawable.
     */
    public int getIndicatorBackground() {
        int resId = R.drawable.round_indicator_bg_selected;
        if (currentMode == 4098) {
            resId = R.drawable.round_indicator_bg_selected_kid;
        } else if (currentMode == 4097) {
            if (AppConfig.useBlueTheme) {
                resId = R.drawable.round_indicator_bg_selected_blue;
            }
        }
        return resId;
    }

    public boolean isKidMode() {
        return currentMode == 4098;
    }

    public boolean isNormalMode() {
        return currentMode == 4097;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // 屏幕方向切换的处理逻辑
        if (orientation != config.orientation) {
            if (isLandscapeToPortrait(orientation, config.orientation)) {
                if (getInstance().isKidMode()) {
                    // From kid mode, toggling sets normal mode, which saves it and notifies
                    // listeners before the toast is shown.
                    getInstance().toggleCarMode();
                    ToastUtil.showToast("竖屏版本暂无儿童模式，敬请期待");
                }
            }
            orientation = config.orientation;
        }
    }

    private boolean isLandscapeToPortrait(int oldOrientation, int newOrientation) {
        if (oldOrientation == Configuration.ORIENTATION_LANDSCAPE &&
                newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Flips only between the two known values; any other current value is left as it is and no
     * listener is told.
     */
    public void toggleCarMode() {
        if (currentMode == 4098) {
            setCarMode(4097);
        } else if (currentMode == 4097) {
            setCarMode(4098);
        }
    }

    private void notifyCarModeChange(int mode) {
        for (final CarModeChangeListener listener : listeners) {
            // The list is walked at call time and one runnable is posted per listener. A listener
            // added afterwards is not told, and one removed after posting still receives the call.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCarModeChange(mode);
                }

            });
        }
    }

    @Override
    public void release() {
        // 反注册系统级回调
        ((Application) getAppContext().getApplicationContext()).unregisterComponentCallbacks(this);
        // 清除回调
        listeners.clear();
        // Resets only the in-memory mode. The persisted value stays, so the next init restores
        // it.
        currentMode = 4097;
    }

    /**
     * Does nothing for a null fragment, a fragment with no view yet, or a class not in
     * PageNameRegistry. Kid mode gets bg_app_page_kid; any other mode gets the color_1e2124
     * background.
     */
    public void applyPageBackground(Fragment fragment) {
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        if (!PageNameRegistry.hasPage(fragment.getClass())) {
            return;
        }
        if (currentMode == 4098) {
            fragment.getView().setBackground(ResourceUtils.getDrawable((R.drawable.bg_app_page_kid)));
        } else {
            fragment.getView().setBackground(ResourceUtils.getDrawable(R.color.color_1e2124));
        }
    }

    public interface CarModeChangeListener {
        public void onCarModeChange(int currentCarMode);
    }

    /**
     * The instance is created on the first getInstance call, and the JVM's class initialisation
     * makes that creation happen once.
     */
    private static final class InstanceHolder {
        static final CarModeModule INSTANCE = new CarModeModule();
    }

}
