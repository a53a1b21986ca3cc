/*
 * Assembles the parameter map for signed API requests. Common fields come from the app's manifest
 * meta-data, the SDK and app versions and the device id; the caller's params are laid over them,
 * and the current access token goes in last. The singleton holds the context and app secret set by
 * init, and looks up the app key and pack id lazily, keeping each once it is non-empty. putNonce
 * and putTimestamp are standalone helpers that add "nonce" and "timestamp" entries to a given map.
 */
package com.ximalaya.ting.android.car.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.opensdk.constants.SdkConstants;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    public static void putNonce(Map<String, String> params) {
        // Overwrites any existing "nonce" entry with a fresh value from
        // AccessTokenStore.generateNonce(9).
        params.put("nonce", AccessTokenStore.generateNonce(9));
    }

    public static void putTimestamp(Map<String, String> params) {
        // Device clock in milliseconds since the epoch as a decimal string, replacing any earlier
        // value.
        params.put("timestamp", System.currentTimeMillis() + "");
    }

    private static volatile RequestParams instance;
    /**
     * Defaults to the application context so lookups work before init; init replaces it.
     */
    private Context context = AppContext.getContext();
    /**
     * An empty string means not looked up yet; once a non-empty value is found it is reused.
     */
    private String appKey = "";
    private String packId = "";
    /**
     * Null until init.
     */
    private String appSecret;

    public static RequestParams getInstance() {
        if(instance == null) {
            synchronized(RequestParams.class) {
                if(instance == null) {
                    instance = new RequestParams();
                }
            }
        }
        return instance;
    }

    /**
     * Both arguments are checked before either field is written, so a rejected call leaves the
     * previous values in place.
     */
    public void init(Context context,  String appSecret ) {
        if(context == null) {
            throw new RuntimeException("init RequestParam context canot be null");
        }
        if(StringUtils.isEmpty(appSecret)) {
            throw new RuntimeException("init RequestParam appsecret canot be empty");
        }
        this.context = context;
        this.appSecret = appSecret;
    }

    /**
     * Reads "pack_id" from manifest meta-data on first use, and a missing package becomes
     * ApiException 600. Unlike getAppKey, an absent key yields null rather than an exception.
     * Empty or null results are not kept, so the lookup repeats on the next call, and a manifest
     * without meta-data throws NullPointerException.
     */
    public String getPackId() throws ApiException {
        if (TextUtils.isEmpty(packId)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                packId = appInfo.metaData.getString("pack_id");
            } catch (PackageManager.NameNotFoundException e) {
                throw new ApiException(600, "get packid error");
            }
        }
        return packId;
    }

    public String getSdkVersion() {
        return SdkConstants.SDK_VERSION;
    }

    /**
     * Any lookup failure is logged and becomes ApiException 1005, and so does an empty or absent
     * value. Callers therefore get either a non-empty key or an exception.
     */
    public String getAppKey() throws ApiException {
        if(TextUtils.isEmpty(appKey)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                appKey = appInfo.metaData.getString("app_key");
            } catch (Exception e) {
                Logger2.logException(e);
                throw ApiException.fromCode(1005);
            }
        }
        if(TextUtils.isEmpty(appKey))
            throw ApiException.fromCode(1005);
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public int getClientOsType() {
        return 2;
    }

    /**
     * An ApiException from getAppKey or getPackId propagates, so no partial map is returned.
     */
    public Map<String, String> getCommonParams() throws ApiException {
        Map<String, String> map = new HashMap();

        map.put("app_key", this.getAppKey());
        map.put("device_id", CommonRequest.getInstance().getDeviceId());
        map.put("pack_id", this.getPackId());
        map.put("sdk_version", this.getSdkVersion());
        map.put("client_os_type", String.valueOf(this.getClientOsType()));
        map.put("app_version", AppInfo.getVersionName());
        map.put("app_version_code", String.valueOf(AppInfo.getVersionCode()));

        return map;
    }

    /**
     * Later puts win: common fields go in first, then caller params, which may override them, then
     * access_token, which overrides any caller value. Example: a caller passing app_key "k2" sends
     * "k2". Null params are allowed.
     */
    public Map<String, String> buildParams(Map<String, String> params) throws ApiException {
        Map<String, String> all = new HashMap<String, String>();
        all.putAll(getCommonParams());
        if(params != null) {
            all.putAll(params);
        }
        all.put("access_token", AccessTokenStore.getInstance().getAccessToken());
        return all;
    }
}
