/*
 * Configures the trace SDK: the uid comes from LoginModule, the device id from DeviceUtil, an
 * AppKey header carries the channel, upload and tracing are always on with an interval of 30, and
 * the BaseCall HTTP client is returned for any URL. Logs go to XmLogger, and logContent also
 * attaches the orientation, kid mode and a user status. Extra info, data and params are null, and
 * the two event callbacks do nothing.
 */
package com.ximalaya.ting.android.car.xmtrace;

import android.content.Context;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.device.DeviceUtil;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmtrace.RequestConfig;
import com.ximalaya.ting.android.xmtrace.model.UploadEvent;

import okhttp3.OkHttpClient;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class XmTraceAdapter implements RequestConfig {

    /**
     * Looked up once at construction and read by logContent.
     */
    private LoginService userManager;

    public XmTraceAdapter(Context context) {
        userManager = ModuleRegistry.getModule(LoginService.class);
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public String getExtraData() {
        return null;
    }

    @Override
    public long getUid() {
        return LoginModule.getInstance().getUid();
    }

    @Override
    public Map<String, String> getHeaders() {
        // An anonymous HashMap subclass filled in an initializer block; a new map is built on each
        // call.
        return new HashMap<String, String>() {{
            put("AppKey", AppInfo.getAppChannel());
        }};
    }

    @Override
    public String getDeviceId() {
        return DeviceUtil.getDeviceId(AppContext.getContext());
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }

    @Override
    public boolean isUploadEnabled() {
        return true;
    }

    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public int getUploadInterval() {
        return 30;
    }

    @Override
    public OkHttpClient getClient(String url) {
        // The url argument is ignored; a null URL is passed, so the same request is made for every
        // url.
        return BaseCall.getInstance().getHttpClient((URL) null);
    }

    @Override
    public void onEvent(long id, String value) {

    }

    @Override
    public void log(String tag, String msg, Map<String, Object> objParams) {
        XmLogger.log(XmLogger.Builder.buildLog(tag, msg).putObject(objParams));
    }

    @Override
    public void onUploadEvent(String tagName, String msg, String content, UploadEvent event) {
    }

    @Override
    public void logContent(String tagName, String msg, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("isLandScape", String.valueOf(ScreenUtils.isLandscape()));
        params.put("isKidMode", String.valueOf(CarModeModule.getInstance().isKidMode()));

        boolean isLogin = userManager.isLogin();
        // VIP status needs login info that is present and reports isVip; a logged-in user with
        // null info is therefore status 1, not 2.
        boolean isVip = userManager.getLoginInfo() != null && userManager.getLoginInfo().isVip();
        if (isLogin) {
            if (!isVip) {
                //普通用户
                params.put("userStatus", "1");
            } else {
                //vip用户
                params.put("userStatus", "2");
            }
        } else {
            //游客
            params.put("userStatus", "0");
        }
        XmLogger.log(XmLogger.Builder.buildLog(tagName, msg, params).setContent(content));
    }
}
