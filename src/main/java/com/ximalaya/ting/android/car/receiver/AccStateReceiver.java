/*
 * Reacts to two vehicle-power broadcasts. One carries a byte state and pauses playback when that
 * state is 0. The other, when its accOn flag is true, sends a trace event with the device model
 * and a uuid. Both values come from system properties read by reflection through
 * getSystemProperty, which catches failures and falls back to the caller's default.
 */
package com.ximalaya.ting.android.car.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.lang.reflect.Method;

/**
 * <p>ACC状态接收器</p>
 */
public class AccStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(AccStateReceiver.class.getSimpleName(), "onReceive " + intent);

        String action = intent.getAction();
        // Actions are matched ignoring case, and the two checks run independently of each other.
        if ("com.nwd.action.ACTION_MCU_STATE_CHANGE".equalsIgnoreCase(action)) {
            // A missing extra reads as 2, which does nothing, like 1 and any other value; only 0
            // pauses the player.
            byte mcuState = intent.getByteExtra("extra_mcu_state", (byte) 2);
            switch (mcuState) {
                case 0:
                    XmPlayerManager.getInstance(context).pause();
                    break;
                case 1:
                    break;

                case 2:
                default:
                    break;
            }
        }

        if ("com.yunos.action.accstat".equalsIgnoreCase(action)) {

            //ACC ON
            boolean acc_on = intent.getBooleanExtra("accOn", true);
            // A missing accOn extra counts as on, so the report is still sent.
            if (acc_on) {
                // ACC ON的时候上报设备型号与uuid
                TraceBuilder traceBuilder = TraceManager.newBuilder();
                traceBuilder.setEvent("keyReport");
                traceBuilder.put("model", getYunosModel());
                traceBuilder.put("uuid", getCloudUuid());
                traceBuilder.send();
            }
        }
    }

    // 通过反射读取系统属性，失败或为空时返回默认值
    public static String getSystemProperty(final String key,
                                           final String defaultValue) {
        String value;
        try {
            // Uses reflection because SystemProperties is not part of the public SDK; any failure
            // to find or call it lands in the catch and yields defaultValue.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(null, key, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }
        // Guards against get returning null, so callers get defaultValue instead.
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    public static String getYunosModel() {
        return getSystemProperty("ro.yunos.model", "");
    }

    public static String getCloudUuid() {
        return getSystemProperty("ro.aliyun.clouduuid", "");

    }
}
