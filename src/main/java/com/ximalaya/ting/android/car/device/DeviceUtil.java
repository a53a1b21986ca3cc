/*
 * Device helpers for clearing and measuring the player and Glide image caches, reading free
 * external storage, reading hardware and system identifiers, and checking whether this process is
 * the app's main process. Identifiers come from sysfs files, system properties, settings and the
 * telephony service. The methods are independent static calls with no shared state. The cache
 * helpers take their context from AppContext and the image folder from GlideUtil.getGlideCacheDir.
 * Most failures are absorbed: identifier readers return an empty string or null instead of
 * throwing, and isMainProcess returns false.
 */
package com.ximalaya.ting.android.car.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.yunovo.yunovosdk.module.OsPublic;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncExecutor;
import com.ximalaya.ting.android.car.carbusiness.async.IoResultTask;
import com.ximalaya.ting.android.car.image.GlideUtil;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;

public class DeviceUtil {

    /**
     * Runs clearCache on an IO thread through AsyncExecutor so file deletion stays off the
     * caller's thread; the UI-thread callback does nothing and the null result is discarded.
     */
    public static void clearCacheAsync() {
        AsyncExecutor.executeWithResult(new IoResultTask<Object>() {
            @Override
            public Object doInIOThread() {
                clearCache();
                return null;
            }

            @Override
            public void doInUIThread(Object result) {

            }
        });
    }

    public static void clearCache(){
        // The player cache is cleared first, then the Glide photo cache folder is deleted through
        // FileUtils; the null check skips deletion when no folder is reported.
        XmPlayerManager.getInstance(AppContext.getContext()).clearPlayCache();
        File file = GlideUtil.getGlideCacheDir(AppContext.getContext());
        if (file != null){
            FileUtils.deleteFile(file);
        }
    }


    public static long getAvailableExternalStorageMb() {
        String state = Environment.getExternalStorageState();
        File sd = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(sd.getPath());
        long blockSize, availableBlocks;

        // Only mounted storage is measured; any other state returns -1, which callers must tell
        // apart from a real 0 MB.
        if(Environment.MEDIA_MOUNTED.equals(state)) {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        } else {
            return -1;
        }
        // Bytes become whole MB by two integer divisions that drop the remainder, e.g. 4096-byte
        // blocks × 262144 free blocks = 1073741824 bytes → 1048576 KB → 1024 MB; the product is a
        // long, so large cards do not overflow it.
        return ((blockSize * availableBlocks) / 1024) / 1024;
    }

    public static long getCacheSize() {
        long totalSize = 0;
        // Both caches count only while the SD card is mounted; otherwise the total stays 0.
        if (FileUtils.isSdCardMounted()) {
            long playerCacheSize = XmPlayerManager.getPlayerCacheSize();
            totalSize += playerCacheSize;
            long imageCacheSize = getImageCacheSize();
            totalSize += imageCacheSize;
        }
        // The two sizes are added as reported, so the result is only meaningful if both calls use
        // the same unit.
        return totalSize;
    }


    /**
     * Reads the first line of the eMMC CID file in sysfs. If the file cannot be opened or read,
     * the empty string is returned; if the file is empty, readLine yields null and so does this
     * method.
     */
    public static String getEmmcCid() {
        String emmcCid = "";
        BufferedReader brCid = null;
        try {
            brCid = new BufferedReader(new FileReader("/sys/class/block/mmcblk0/device/cid"));
            emmcCid = brCid.readLine();
        } catch (Exception e) {
        } finally {
            // The reader is closed in finally whether or not readLine succeeded, and a failing
            // close is ignored so a value already read is still returned.
            if (brCid != null) {
                try {
                    brCid.close();
                } catch (Exception e) {
                }
            }
        }
        return emmcCid;
    }

    /**
     * Same read-first-line pattern as getEmmcCid, applied to a vendor ramdisk file: empty string
     * when unreadable, null when the file is empty.
     */
    public static String getRamdiskCid() {
        String cid = "";
        BufferedReader brCid = null;
        try {
            brCid = new BufferedReader(new FileReader("/system/vendor/ramdisk/cid"));
            cid = brCid.readLine();
        } catch (Exception e) {
        } finally {
            if (brCid != null) {
                try {
                    brCid.close();
                } catch (Exception e) {
                }
            }
        }
        return cid;
    }

    /**
     * 获取图片缓存大小
     */
    private static long getImageCacheSize() {
        // Measures the same Glide cache folder that clearCache deletes.
        long folderSize = FileUtils.getFolderSize(GlideUtil.getGlideCacheDir(AppContext.getContext()));
        return folderSize;
    }

    /**
     * build 中的 getSerial 函数获取的serial number
     * @return null 失败
     */
    public static String getBuildSerial() {
        String serial = null;
        try {
            // Build.getSerial throws a SecurityException without phone-state permission; any
            // exception is logged and null is returned.
            serial = Build.getSerial();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TingCarOsUtil", "TingCarOsUtil/getSerial: failed");
        }
        return serial;
    }

    /**
     * 从ro.serialno中读取serial number
     *
     * @return null 获取失败
     */
    public static String getSerialNumberProperty() {
        String sn = null;
        try {
            // android.os.SystemProperties is a hidden platform class, so it is reached by
            // reflection; its static get(String) ignores the receiver passed to invoke. Any
            // reflection failure is printed and null is returned.
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class);
            sn = (String) get.invoke(props, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sn;
    }

    /**
     * 获取加密后的SN
     */
    public static String getEncodedSn() {
        // Passes a fixed key string to OsPublic.getEncodeSN and returns its result unchanged.
        return OsPublic.getEncodeSN("YOUR_SN_ENCODE_KEY");
    }

    /**
     * 是否主进程
     */
    public static boolean isMainProcess() {
        try {
            ActivityManager am = ((ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE));
            // Looks for a running process whose pid is ours and whose name equals the package
            // name; a secondary process of the same app has a different name and so yields false.
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = AppContext.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Any exception, including a null process list making the loop throw, turns the answer
            // into false.
            return false;
        }
    }



    /**
     * 获取VUIID
     * @param context
     * @return
     */
    public static String getVuiId(Context context){
        // Settings.System.getString returns null when the key is absent, and that null is passed
        // straight back.
        String vuiId = Settings.System.getString(context.getContentResolver(), "fly.app.vui.id");
        return vuiId;
    }

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            // A missing ID becomes an empty string, and any exception also yields an empty string,
            // so callers never see null.
            if (deviceId == null) {
                deviceId = "";
            }
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getGsmSerial(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            // Loads the hidden SystemProperties class through the context's class loader and calls
            // its static get(String) reflectively for the gsm.serial property.
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[]{String.class});
            String serial = (String) get.invoke(SystemProperties, new Object[]{"gsm.serial"});
            // The value is trimmed before the emptiness test and before returning; a null value
            // makes trim throw, and the catch turns that into an empty string too.
            if (TextUtils.isEmpty(serial.trim())) {
                return "";
            }
            return serial.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
