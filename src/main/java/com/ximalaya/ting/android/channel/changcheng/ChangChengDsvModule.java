/*
 * Reads an export serial number and a VIN from SvCarInfo when init runs and registers one of them
 * as the device id through CommonRequest.setDeviceId. The serial number takes priority. The VIN is
 * used only when the serial is null or empty. If both are empty, no device id is set.
 */
package com.ximalaya.ting.android.channel.changcheng;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import dsv.platformadapter.app.SvCarInfo;

/**
 * Singleton per process; init passes one device identifier to CommonRequest.setDeviceId.
 */
public class ChangChengDsvModule extends BaseModule {

    /**
     * The holder class is loaded only on the first getInstance call, so the JVM creates the
     * instance lazily and exactly once.
     */
    private static final class Holder {
        static final ChangChengDsvModule INSTANCE = new ChangChengDsvModule();
    }

    public static ChangChengDsvModule getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void release() {

    }

    @Override
    public void init(Context context) {
        String serialNumber = SvCarInfo.getExportSerialNumber();
        String vin = SvCarInfo.getVIN();
        if (!TextUtils.isEmpty(serialNumber)) {
            CommonRequest.getInstance().setDeviceId(context, serialNumber);
        } else if (!TextUtils.isEmpty(vin)) {
            CommonRequest.getInstance().setDeviceId(context, vin);
        }
    }
}
