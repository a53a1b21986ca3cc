/*
 * Reads app identity from the package manager: manifest meta-data values, version code and name,
 * and the app label, plus the command line of any process. Each lookup goes through AppContext, so
 * it must hold a context first. Failures are printed and turned into defaults rather than thrown.
 * Version code and name are cached in static fields after a good read.
 */
package com.ximalaya.ting.android.car.base.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class AppInfo {

    /**
     * Only a positive code counts as cached, so the -1 failure marker is not kept and the next
     * call looks again.
     */
    private static int cachedVersionCode;
    /**
     * Once any non-empty name is stored, including the fallback, it is returned for the rest of
     * the process.
     */
    private static String cachedVersionName;

    public static boolean getMetaBoolean(String key) {
        Bundle data = getMetaData();
        return data != null && data.getBoolean(key);
    }


    public static int getMetaInt(String key) {
        Bundle data = getMetaData();
        return data == null ? 0 : data.getInt(key);
    }

    public static String getMetaString(final String key) {
        Bundle data = getMetaData();
        // A null bundle gives an empty string, but a bundle without the key still gives null from
        // Bundle.getString.
        return data == null ? "" : data.getString(key);
    }

    public static String getAppSecret() {
        return getMetaString("app_secret");
    }

    public static String getBuglyAppId() {
        return getMetaString("BUGLY_APPKEY");
    }

    public static String getAppChannel() {
        return getMetaString("APP_CHANNEL");
    }

    public static int getLocationType() {
        return getMetaInt("LOCATION_TYPE");
    }

    public static Bundle getMetaData() {
        try {
            ApplicationInfo appInfo = AppContext.getContext().getPackageManager()
                    .getApplicationInfo(
                            AppContext.getPackageName(), PackageManager.GET_META_DATA);
            // metaData can be null when the manifest declares none, and any exception also gives
            // null. The typed getters above map that to false, 0 or an empty string.
            return appInfo.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PackageInfo getPackageInfo() {
        try {
            return AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getVersionCode() {
        if (cachedVersionCode > 0) {
            return cachedVersionCode;
        }
        PackageInfo mPackageInfo = getPackageInfo();
        cachedVersionCode = mPackageInfo == null ? -1 : mPackageInfo.versionCode;
        return cachedVersionCode;
    }

    public static String getVersionName() {
        if (StringUtils.isNotEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        PackageInfo mPackageInfo = getPackageInfo();
        cachedVersionName = mPackageInfo == null ? "1.0.0.0" : mPackageInfo.versionName;
        return cachedVersionName;
    }

    public static String describeVersion() {
        // Produces one line of the form version = <name>, versioncode = <code>,channel =
        // <channel>,appkey = <key>, with the spacing exactly as written.
        return "version = " + getVersionName() + ", versioncode = " + getVersionCode()
                + ",channel = " + getAppChannel() + ",appkey = " + getAppKey();
    }

    public static Boolean isBuglyEnabled() {
        return getMetaBoolean("BUGLY_ENABLE");
    }

    public static String readProcessCmdline(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // The file holds the arguments separated by NUL characters. trim drops trailing NULs
            // because it strips each leading or trailing character at or below a space.
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when reading failed; the reader is closed in the finally block either way.
        return null;
    }

    public static String getAppKey() {
        return getMetaString("app_key");
    }

    public static String getAppName() {
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(AppContext.getPackageName(), 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppIcon() {
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(AppContext.getPackageName(), 0);
            return applicationInfo.loadIcon(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
