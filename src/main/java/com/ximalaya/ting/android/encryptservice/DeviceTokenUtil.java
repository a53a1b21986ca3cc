/*
 * Fetches the device token through EncryptUtil.getXID and keeps the last result in a public static
 * field. Only whether the token is null gets logged.
 */
package com.ximalaya.ting.android.encryptservice;

import android.content.Context;

import com.ximalaya.ting.android.xmutil.ConfigCenter;

public class DeviceTokenUtil {

    public static String mDeviceToken;

    public static String getDeviceToken(Context context) {
        // A null context returns an empty string and leaves mDeviceToken unchanged.
        if (context == null) {
            return "";
        }
        mDeviceToken = EncryptUtil.getInstance(context).getXID(context);
        // 不在日志中输出设备令牌本身
        ConfigCenter.log("DeviceUtile","###########&&&&&&uuid====================="+(mDeviceToken == null ? "null" : "<hidden>"));
        return mDeviceToken;
    }


}
