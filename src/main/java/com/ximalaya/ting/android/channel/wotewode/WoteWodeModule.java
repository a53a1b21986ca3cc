/*
 * Sets the device id when init runs. It uses the ro.serialno system property first and falls back
 * to Build.SERIAL when the property is null or empty.
 */
package com.ximalaya.ting.android.channel.wotewode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import java.lang.reflect.Method;

public class WoteWodeModule extends BaseModule {

    private String getSerialNumber() {
        String serialNumber = null;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Any
            // failure is printed and leaves the result null, which init treats the same as empty.
            Class c = Class.forName("android.os.SystemProperties");
            @SuppressLint("SoonBlockedPrivateApi") Method get = c.getMethod("get", String.class);
            // get is a static method, so the receiver passed to invoke is ignored and only the key
            // argument matters.
            serialNumber = (String) (get.invoke(c, "ro.serialno"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

    private static final class Holder {
        static final WoteWodeModule INSTANCE = new WoteWodeModule();
    }

    public static WoteWodeModule getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void release() {

    }

    @Override
    public void init(Context context) {
        String serialNumber = getSerialNumber();
        String other = getBuildSerial();
        if (!TextUtils.isEmpty(serialNumber)) {
            CommonRequest.getInstance().setDeviceId(context, serialNumber);
        } else if (!TextUtils.isEmpty(other)) {
            CommonRequest.getInstance().setDeviceId(context, other);
        }
    }


    public String getBuildSerial() {
        return Build.SERIAL;
    }
}
