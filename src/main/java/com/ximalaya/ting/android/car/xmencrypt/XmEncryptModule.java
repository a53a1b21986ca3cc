/*
 * Logs and then initialises the EncryptUtil instance for the given context, passing null as the
 * second argument; the singleton sits in a holder class that loads on first use.
 */
package com.ximalaya.ting.android.car.xmencrypt;

import android.content.Context;
import android.util.Log;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.encryptservice.EncryptUtil;

/**
 * Initialises the EncryptUtil that CommonSignatureProvider.createSignature later uses. Only init
 * does any work here.
 */
public class XmEncryptModule extends BaseModule {

    public static XmEncryptModule getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        Log.i("XmEncryptModule", "XmEncryptModule/init: ");
        // Runs ahead of CommonSignatureProvider.createSignature, which gets EncryptUtil through
        // the same getInstance call.
        EncryptUtil.getInstance(context).init(context, null);
    }

    @Override
    public void release() {

    }

    private static final class SingletonHolder {
        static final XmEncryptModule INSTANCE = new XmEncryptModule();
    }
}
