/*
 * Sets up XmLogger once at startup through a lazily created singleton. init wires
 * LogUploadInfoProvider into a LogUploadHandler and passes it in a config that writes logs to file
 * with sync and encryption turned off.
 */
package com.ximalaya.ting.android.car.carbusiness.module.Log;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmlog.manager.XmLogConfig;
import com.ximalaya.ting.android.xmlogmanager.uploadlog.LogUploadHandler;

public class XmLogModule extends BaseModule {

    /**
     * The holder class is loaded only on the first getInstance call, which gives lazy, thread-safe
     * creation.
     */
    private static final class LogModuleHolder{
        static final XmLogModule INSTANCE = new XmLogModule();
    }

    public static XmLogModule getInstance() { return LogModuleHolder.INSTANCE; }

    @Override
    public void init(Context context) {
        LogUploadInfoProvider provider = new LogUploadInfoProvider();
        LogUploadHandler uploadHandler = new LogUploadHandler(context, provider);
        // The upload handler must exist before the config is built, because the logger receives it
        // through the builder.
        XmLogger.init(context, new XmLogConfig.Builder()
                .setSyncEnable(false)
                .setWritFileEnable(true)
                .setEncryptEnable(false)
                .setUploadHandler(uploadHandler)
                .build());
    }

    /**
     * Nothing is undone here, so the logger keeps its configuration.
     */
    @Override
    public void release() {

    }
}
