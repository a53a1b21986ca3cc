/*
 * Initialises the trace SDK: it turns the device id into a UUID, builds TraceParams around an
 * XmTraceAdapter with a fixed app id, mode, level, log level and cache size, hands them to
 * TraceConfig, and then creates the ContextFactory context.
 */
package com.ximalaya.ting.android.car.xmtrace;

import android.content.Context;
import android.util.Log;

import app.talvavel.context.ContextFactory;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.xmtrace.TraceConfig;
import com.ximalaya.ting.android.xmtrace.TraceParams;

import java.util.UUID;

public class XmTraceModule extends BaseModule {

    private static final String TAG = "XmTraceModule";

    public static XmTraceModule getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        String deviceId = CommonRequest.getInstance().getDeviceId();
        try {
            // Replaces the raw device id with a name-based UUID (version 3, MD5), so the same id
            // always yields the same UUID; if the id is null or encoding fails, the exception is
            // printed and the raw id is kept.
            UUID uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("UTF-8"));
            String deviceIdAfterTran = uuid.toString();
            Log.i(TAG, "XmTraceModule/init: before = "+deviceId+",after = "+deviceIdAfterTran);
            deviceId = deviceIdAfterTran;
        } catch (Exception e) {
            e.printStackTrace();
        }
        TraceParams.Builder builder = new TraceParams.Builder(context, new XmTraceAdapter(context));
        builder.setDeviceId(deviceId);
        builder.setAppId("9998");
        builder.setDebugMode(false);
        // The uid is read only once here, while the adapter's getUid reads LoginModule on every
        // call.
        builder.setUid(String.valueOf(LoginModule.getInstance().getUid()));
        builder.setChannel(AppInfo.getAppChannel());
        builder.setMode(1);
        builder.setLevel(2);
        TraceParams config = builder.build();
        config.setLogLevel(2);
        config.setCacheSize(10);
        TraceConfig
                .getInstance()
                .init(context, config);
        // Runs only after TraceConfig has been initialised, as the last step of init.
        ContextFactory.create(context);
    }

    @Override
    public void release() {

    }

    private static final class SingletonHolder {
        static final XmTraceModule INSTANCE = new XmTraceModule();
    }
}
