/*
 * Brings the app's services up at start and releases them later. init picks a device ID from
 * whichever device flag in AppConfig is set, styles toasts and installs the fragment library in
 * foreground mode, initializes MMKV, then calls initModules. initModules does its work only while
 * the shared initialized flag is false. In foreground it turns on HTTPS and attaches the business
 * modules; in background it only sets up the network clients. clearCache resets the flag, prunes
 * the on-disk cache on a background task and tells modules to release.
 */
package com.ximalaya.ting.android.car.device;

import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.bugly.XmBuglyModule;
import com.ximalaya.ting.android.car.carbusiness.AsyncBusinessModule;
import com.ximalaya.ting.android.car.carbusiness.BusinessModule;
import com.ximalaya.ting.android.car.carbusiness.module.Log.XmLogModule;
import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryModule;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.upload.UploadModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.xmconfigure.XmConfigureCenterModule;
import com.ximalaya.ting.android.car.xmencrypt.XmEncryptModule;
import com.ximalaya.ting.android.car.xmtrace.XmTraceModule;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.login.request.RefreshTokenRequest;
import com.ximalaya.ting.android.opensdk.util.AsyncTaskCompat;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class InitUtil {
    /**
     * Guards initModules; it is set before any module work and cleared by clearCache, so a later
     * call runs the setup again.
     */
    private static volatile boolean initialized = false;
    /**
     * 500 * 1024 * 1024 = 524,288,000, compared against the cache size in clearCache.
     */
    private static int MAX_CACHE_SIZE = 500 * 1024 * 1024;

    private static void initDeviceId(Context context) {
        String strDeviceId = "";
        // The first matching flag decides the ID source and later flags are not checked; several
        // device groups share DeviceUtil.getDeviceId.
        if (AppConfig.isPrimaryIdDevice) {
            strDeviceId = DeviceUtil.getEmmcCid();
        } else if (AppConfig.isHardwareIdDevice) {
            strDeviceId = DeviceUtil.getBuildSerial();
        } else if(AppConfig.isCommonIdDevice || AppConfig.isCommonIdDeviceExt || AppConfig.isCommonIdDeviceLegacy){
            strDeviceId = DeviceUtil.getDeviceId(context);
        } else if(AppConfig.isAndroidIdDevice){
            strDeviceId = DeviceUtil.getGsmSerial(context);
        } else if(AppConfig.isSharedIdDevice || AppConfig.isSharedIdDeviceExt || AppConfig.isSharedIdDeviceLegacy
                ||  AppConfig.isSharedIdDeviceLite || AppConfig.isSharedIdDevicePlus || AppConfig.isSharedIdDevicePro) {
            strDeviceId = DeviceUtil.getRamdiskCid();
        }else if (AppConfig.isSettingsUuidDevice) {
            // Settings.System.getString returns null when the key is absent, and the isEmpty check
            // below then skips it.
            strDeviceId = Settings.System.getString(context.getContentResolver(), "adayo_uuid_key");
        } else if (AppConfig.isToastLoadingDevice
                || AppConfig.isToastLoadingDeviceExt || AppConfig.isToastLoadingDeviceLegacy
                || AppConfig.isCommonIdDeviceBasic || AppConfig.isCommonIdDeviceMini
                || AppConfig.isCommonIdDeviceMax || AppConfig.isCommonIdDeviceNew) {
            strDeviceId = DeviceUtil.getDeviceId(context);
        } else if(AppConfig.isCommonIdDeviceOld || AppConfig.isCommonIdDeviceStd ){
            strDeviceId = DeviceUtil.getDeviceId(context);
        } else if (AppConfig.isCommonIdDeviceAlt) {
            strDeviceId = DeviceUtil.getDeviceId(context);
        } else if (AppConfig.isSystemIdDevice || AppConfig.isSystemIdDeviceExt) {
            strDeviceId = DeviceUtil.getSerialNumberProperty();
        } else if (AppConfig.isVendorSnDevice) {
            // These branches read Android system properties, each with its own fallback when the
            // property is absent.
            strDeviceId = SystemProperties.get("vendor.ofilm.product.sn.id", "000000000000000000");
        } else if (AppConfig.isBarcodeIdDevice) {
            strDeviceId = SystemProperties.get("fly.app.barcode.id", "");
        } else if (AppConfig.isSerialNoDevice) {
            strDeviceId = SystemProperties.get("ro.serialno", "");
        } else if (AppConfig.isStoredIdDevice) {
            strDeviceId = DeviceUtil.getVuiId(context);
        }else if(AppConfig.isVendorIdDevice){
            strDeviceId = DeviceUtil.getEncodedSn();
        }
        Log.w("InitUtil", "InitUtil/initDeviceId: " + strDeviceId);
        // An empty ID, including when no flag matches, leaves the request layer's device ID unset.
        if (!TextUtils.isEmpty(strDeviceId)) {
            CommonRequest.getInstance().setDeviceId(context, strDeviceId);
        }
    }

    public static void init(Context context, boolean isForeground) {
        // A null context skips all setup, including module initialization.
        if (context == null) {
            return;
        }

        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // The device ID is set in both modes, before initModules initializes the network clients.
        initDeviceId(context);

        if (isForeground) {
            setupLoadingStyle();

            me.yokeyword.fragmentation.Fragmentation.FragmentationBuilder builder = me.yokeyword.fragmentation.Fragmentation.builder();
            // Foreground only: the fragment library is configured here, and exceptions it reports
            // are only printed.
            builder.stackViewMode(2);
            builder.debug(false);
            builder.handleException(new ExceptionHandler() {

                @Override
                public void onException(Exception e) {
                    e.printStackTrace();
                }
            });
            builder.install();
        }

        //此部分初始化不依托前后台变化
        MMKV.initialize(context);

        // MMKV is initialized in both modes and before initModules, so it is ready before any
        // module initializes.
        initModules(context, isForeground);
    }

    public static void initModules(Context context, boolean isForeground) {
        //已经初始化过了
        if (initialized) {
            return;
        }

        // Set first, so an exception later in this method still leaves the flag true.
        initialized = true;
        if (isForeground) {
            // Foreground path: HTTPS enabled, request layer marked foreground, and the business
            // modules attached before initialize runs.
            RefreshTokenRequest.getInstance().registerTokenStateListener();

            ApiClient.getInstance().init(AppContext.getContext(), AppInfo.getAppSecret());
            ApiClient.getInstance().setHttpsEnabled(true);
            CommonRequest.getInstance().init(AppContext.getContext());
            CommonRequest.getInstance().setForeground(true);

            // Modules attached to BusinessModule are set up by initialize, those on
            // AsyncBusinessModule by initAsync, both called at the end of this method.
            BusinessModule.getInstance().attach(LoginModule.getInstance());
            //播放器
            BusinessModule.getInstance().attach(PlayerModule.getInstance());
            //xmEncrypt解密
            BusinessModule.getInstance().attach(XmEncryptModule.getInstance());
            c.f.b.a.b.a_2.c().a(true);
            //播放状态通知
            BusinessModule.getInstance().attach(PlayStateModule.getInstance());
            BusinessModule.getInstance().attach(CarModeModule.getInstance());
            BusinessModule.getInstance().attach(XmConfigureCenterModule.getInstance());
            //上传模块
            AsyncBusinessModule.getInstance().attach(UploadModule.getInstance());
            //xm位置模块
            AsyncBusinessModule.getInstance().attach(XmLocationModule.getInstance());
            //播放历史
            AsyncBusinessModule.getInstance().attach(PlayHistoryModule.getInstance());
            //专辑收藏
            AsyncBusinessModule.getInstance().attach(AlbumCollectModule.getInstance());
            //电台收藏
            AsyncBusinessModule.getInstance().attach(RadioCollectModule.getInstance());
            //支付模块
            AsyncBusinessModule.getInstance().attach(PayModule.getInstance());
            //直播收藏
            AsyncBusinessModule.getInstance().attach(LiveCollectModule.getInstance());
            //专辑排序
            AsyncBusinessModule.getInstance().attach(AlbumSortStatusModule.getInstance());
            //xm跟踪
            AsyncBusinessModule.getInstance().attach(XmTraceModule.getInstance());
            //log日志跟踪
            AsyncBusinessModule.getInstance().attach(XmLogModule.getInstance());
            BusinessModule.getInstance().attach(XmBuglyModule.getInstance());

            if (AppConfig.isToastLoadingDeviceExt || AppConfig.isToastLoadingDevice) {
                PlayerModule.getInstance().enabled = true;
            } else {
                PlayerModule.getInstance().enabled = true;
            }
        } else {
            // Background path: network clients only, with HTTPS off and no modules attached here.
            ApiClient.getInstance().init(AppContext.getContext(), AppInfo.getAppSecret());
            ApiClient.getInstance().setHttpsEnabled(false);
            CommonRequest.getInstance().init(AppContext.getContext());
            CommonRequest.getInstance().setForeground(false);
        }
        // Runs in both modes, after every attach call above.
        BusinessModule.getInstance().initialize(context);
        AsyncBusinessModule.getInstance().initAsync(context);
    }

    public static void clearCache(boolean isBackground) {
        // Resetting the flag lets the next initModules call run its setup again.
        initialized = false;

        // Pruning runs on a background task, so notifyRelease below does not wait for it.
        AsyncTaskCompat.execute(() -> {
            // 清除多余缓存文件
            // 若当前缓存大于500M,则清除缓存
            if (DeviceUtil.getCacheSize() > MAX_CACHE_SIZE) {
                DeviceUtil.clearCache();
            }
            // 如果存储剩余可用容量小于500M,则清除缓存
            if (AppConfig.isStorageCheckEnabled) {
                long space = DeviceUtil.getAvailableExternalStorageMb();
                // Only a positive reading under 500 MB triggers clearing; 0 or a negative value is
                // ignored, and both checks can clear in the same run.
                if (space > 0 && space < 500) {
                    DeviceUtil.clearCache();
                }
            }
        });
        // Sent right after scheduling, on the calling thread.
        BusinessModule.getInstance().notifyRelease();

    }

    private static void setupLoadingStyle() {
        // Three toast-loading device flags switch to the loading toast; every other device gets
        // the styled toast below.
        if (AppConfig.isToastLoadingDevice
                || AppConfig.isToastLoadingDeviceExt
                || AppConfig.isToastLoadingDeviceLegacy
        ) {
            ToastUtil.useLoadingToast();
        } else {
            ToastUtil.setBackgroundResource(R.drawable.shape_radius_4px_black_sixty);
            // Corner and padding come from dimension resources in pixels; the same corner value
            // fills both corner arguments, and vertical padding is set separately.
            int corner = ResourceUtils.getDimensionPixelSize(R.dimen.size_24px);
            int horiPadding = ResourceUtils.getDimensionPixelSize(R.dimen.size_20px);
            int vertPadding = ResourceUtils.getDimensionPixelSize(R.dimen.size_14px);
            ToastUtil.setCornerAndPadding(corner, corner, horiPadding, horiPadding);
            ToastUtil.setVerticalPadding(vertPadding);
            ToastUtil.setTextColor(ResourceUtils.getColor(R.color.white));
            ToastUtil.setGravity(Gravity.CENTER, 0, 0);
        }
    }
}
