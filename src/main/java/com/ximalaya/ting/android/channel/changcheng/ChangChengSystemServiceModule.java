/*
 * Reads two configuration entries from the head unit's SystemServiceManager and registers one of
 * them as the device id through CommonRequest. Entry 0x04 is read into serialNumber and entry 0x12
 * into vin. The first is preferred, the second is used only when the first is null or empty, and
 * nothing is set when both are empty.
 */
package com.ximalaya.ting.android.channel.changcheng;

import android.content.Context;
import android.text.TextUtils;

import com.adayo.systemserviceproxy.SystemServiceManager;
import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

public class ChangChengSystemServiceModule extends BaseModule {

    private static final class Holder {
        static final ChangChengSystemServiceModule INSTANCE = new ChangChengSystemServiceModule();
    }

    public static ChangChengSystemServiceModule getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void release() {

    }

    @Override
    public void init(Context context) {
        SystemServiceManager manager = SystemServiceManager.getInstance();
        // Both entries are fetched before either is checked, so the second query runs even when
        // the first already returned a usable value.
        String serialNumber = manager.getSystemConfigInfo((byte) 0x04);
        String vin = manager.getSystemConfigInfo((byte) 0x12);
        if (!TextUtils.isEmpty(serialNumber)) {
            CommonRequest.getInstance().setDeviceId(context, serialNumber);
        } else if (!TextUtils.isEmpty(vin)) {
            CommonRequest.getInstance().setDeviceId(context, vin);
        }
    }
}
