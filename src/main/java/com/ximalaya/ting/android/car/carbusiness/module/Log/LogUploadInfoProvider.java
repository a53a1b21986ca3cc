/*
 * Supplies the log-upload library with an OkHttp client and with the identity record attached to
 * uploads. getHttpClient borrows the client held by the BaseCall singleton, and getGlobal builds a
 * fresh Global on each call from app info, a hashed device id, the logged-in uid and the app key,
 * so each upload reflects the current login state.
 */
package com.ximalaya.ting.android.car.carbusiness.module.Log;

import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.xmlogmanager.uploadlog.Global;
import com.ximalaya.ting.android.xmlogmanager.uploadlog.HttpClientProvider;

import okhttp3.OkHttpClient;

import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public class LogUploadInfoProvider implements HttpClientProvider {
    @Override
    public OkHttpClient getHttpClient() {
        // The cast picks the overload of getHttpClient that takes a URL, passing null for it.
        return BaseCall.getInstance().getHttpClient((URL) null);
    }

    @Override
    public Global getGlobal() {
        // nameUUIDFromBytes makes a name-based (MD5) UUID, so the same device id always yields the
        // same uuid string.
        String uuid = String.valueOf(UUID.nameUUIDFromBytes(CommonRequest.getInstance().getDeviceId().getBytes()));
        Global.Builder builder = new Global.Builder();
        builder.setAppId(9998);
        builder.setVersion(AppInfo.getVersionName());
        builder.setChannel(AppInfo.getAppChannel());
        builder.setDeviceId(uuid);
        builder.setUid(String.valueOf(LoginModule.getInstance().getUid()));
        Global global = builder.build();
        // The extras map is set after build(); the double-brace block is an anonymous HashMap
        // subclass holding the single AppKey entry.
        global.setExt(new HashMap<String, String>() {
            {
                put("AppKey", AppInfo.getAppKey());
            }
        });
        return global;
    }
}
