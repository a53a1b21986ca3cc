/*
 * Supplies the configure center with request identity: a Cookie header and a user agent, a fixed
 * appId parameter, a map of fields to sign, and signatures computed by EncryptUtil. The cookie and
 * the signature map both draw on the device id, version name, channel and package name, and on the
 * uid and token when the user is logged in. Log calls are forwarded to XmLogger.
 */
package com.ximalaya.ting.android.car.xmconfigure;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.car.abtest.ConfigureCenterImpl;

import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.configurecenter.base.ICreateSignature;
import com.ximalaya.ting.android.encryptservice.EncryptUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.xmlog.XmLogger;

import java.util.HashMap;
import java.util.Map;

public class CommonSignatureProvider implements ICreateSignature {

    private LoginService mUserManager = ModuleRegistry.getModule(LoginService.class);
    Context mContext;

    public CommonSignatureProvider(Context context) {
        mContext = context;
    }


    /**
     * Appended to the cookie only when non-empty and no longer than 100 characters, with a
     * trailing ';'; a 120-character value gives "" and the cookie gets no fingerprint.
     */
    private String getFingerprint() {
        String fingerprint = ConfigureCenterImpl.getInstance().getFpData(mContext);
        if (!TextUtils.isEmpty(fingerprint) && fingerprint.length() <= 100) {
            fingerprint = fingerprint + ';';
        } else {
            fingerprint = "";
        }
        return fingerprint;
    }

    /**
     * Builds a cookie of ';'-terminated segments: "1&_device=android&<id>&<version>", then a token
     * segment only when logged in, then channel, impl (package name), osversion (SDK int) and an
     * optional fingerprint. An empty id or version leaves its slot empty between the separators.
     */
    public String buildCookie() throws ApiException {
        StringBuilder cookieValBuilder = new StringBuilder();
        cookieValBuilder.append(1);
        cookieValBuilder.append("&_device=");
        cookieValBuilder.append("android");
        cookieValBuilder.append("&");
        String id = CommonRequest.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(id)) {
            cookieValBuilder.append(id);
        }
        cookieValBuilder.append("&");
        String versionName = AppInfo.getVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            cookieValBuilder.append(versionName);
        }
        cookieValBuilder.append(';');
        // The login segment reads "1&_token=<uid>&<token>;"; when login info is null the token is
        // left out but the separators stay.
        if (mUserManager != null && mUserManager.isLogin()) {
            cookieValBuilder.append(1);
            cookieValBuilder.append("&_token=");
            cookieValBuilder.append(mUserManager.getUid());
            cookieValBuilder.append("&");
            if (mUserManager.getLoginInfo() != null) {
                cookieValBuilder.append(mUserManager.getLoginInfo().getToken());
            }
            cookieValBuilder.append(';');
        }

        //渠道
        cookieValBuilder.append("channel=");
        cookieValBuilder.append(AppInfo.getAppChannel());
        cookieValBuilder.append(';');
        //包名
        cookieValBuilder.append("impl=");
        cookieValBuilder.append(mContext.getPackageName());
        cookieValBuilder.append(';');
        //操作系统版本
        cookieValBuilder.append("osversion=");
        cookieValBuilder.append(Build.VERSION.SDK_INT);
        cookieValBuilder.append(';');
        String fingerprint = getFingerprint();
        if (!TextUtils.isEmpty(fingerprint)) {
            cookieValBuilder.append(fingerprint);
        }
        return cookieValBuilder.toString();
    }

    @Override
    public String createSignature(Map<String, String> map) {
        return EncryptUtil.getInstance(mContext).getCommonSignature(mContext, map);
    }

    @Override
    public Map<String, String> getCommonSignatureElement() {
        Map<String, String> map = new HashMap();
        map.put("device", "android");
        // uid and token are added only for logged-in users, and the token key is absent when login
        // info is null.
        if (mUserManager.isLogin()) {
            map.put("uid", "" + mUserManager.getUid());
            if (mUserManager.getLoginInfo() != null) {
                map.put("token", mUserManager.getLoginInfo().getToken());
            }
        }
        // A failure to read the version name is printed and the key left out, and the map is still
        // returned.
        try {
            map.put("version", AppInfo.getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //渠道
        map.put("channel", AppInfo.getAppChannel());
        // Without a context the map is returned without deviceId and impl.
        if (mContext == null) {
            return map;
        }
        map.put("deviceId", CommonRequest.getInstance().getDeviceId());
        //应用包名
        map.put("impl", mContext.getPackageName());
        return map;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        Map<String, String> data = new HashMap<>();
        // A failure in either call is printed; entries put before it remain, so the map may hold
        // only Cookie, or nothing.
        try {
            data.put("Cookie", buildCookie());
            data.put("user-agent", CommonRequest.getUserAgent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> param = new HashMap<>();
        param.put("appId", "9998");
        return param;
    }

    @Override
    public void onLog(String tag, String msg, Map<String, Object> obj) {
        XmLogger.log(XmLogger.Builder.buildLog(tag, msg).putObject(obj));
    }
}
