package com.ximalaya.ting.android.car.bugly;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppInfo;

/**
 * Crash reporting through Bugly. It starts only when the build enables it (BUGLY_ENABLE) and names
 * its Bugly app id (BUGLY_APPKEY); reports carry the app's channel and version.
 */
public class XmBuglyModule extends BaseModule {

    public static XmBuglyModule getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        String appId = AppInfo.getBuglyAppId();
        if (!AppInfo.isBuglyEnabled() || TextUtils.isEmpty(appId)) {
            return;
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(AppInfo.getAppChannel());
        strategy.setAppVersion(AppInfo.getVersionName());
        CrashReport.initCrashReport(context, appId, AppContext.isDebuggable(), strategy);
    }

    @Override
    public void release() {
    }

    private static final class SingletonHolder {
        static final XmBuglyModule INSTANCE = new XmBuglyModule();
    }
}
