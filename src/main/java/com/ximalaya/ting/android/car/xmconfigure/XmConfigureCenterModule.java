/*
 * A singleton module that registers a CommonSignatureProvider with the configure center and then
 * requests an update for a fixed channel, but only when AppConfig enables the configure center or
 * A/B testing.
 */
package com.ximalaya.ting.android.car.xmconfigure;

import android.content.Context;
import android.util.Log;

import app.car.abtest.ConfigureCenterImpl;
import app.signature.error.SignatureCodeException;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.config.AppConfig;

public class XmConfigureCenterModule extends BaseModule {

    public static XmConfigureCenterModule getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        // Setup is skipped only when both switches are off; either one alone is enough to run it.
        if (!AppConfig.configureCenterEnabled && !AppConfig.abTestEnabled) {
            return;
        }

        Log.i("XmConfigureCenterModule", "XmConfigureCenterModule/registerModule: ");

        // The provider is registered before update runs, so the update has the headers and
        // signature support in place.
        ConfigureCenterImpl.getInstance().init(context, new CommonSignatureProvider(context));
        try {
            ConfigureCenterImpl.getInstance().update(context, "pc_test_channel");
        } catch (SignatureCodeException e) {
            // A signature failure is only printed, and init still returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
    }

    private static final class SingletonHolder {
        static final XmConfigureCenterModule INSTANCE = new XmConfigureCenterModule();
    }
}
