/*
 * Links the app to the ECARX account API and reacts to its logout broadcast. init registers the
 * app id with logging enabled and, only when McApiHolder reports the API supported, registers
 * LogoutReceiver for the logout action on the application context. requestAuth sends a
 * get_user_info authorisation request and stamps LAST_AUTH_TIME with the current time in
 * milliseconds. On logout the receiver resets stored account prefs and, for auto-login sessions,
 * also clears the access token and login info.
 */
package com.ximalaya.ting.android.ecarx.mcapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ecarx.opensdk.oauth.IMCApi;
import com.ecarx.opensdk.oauth.SendAuth;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

public class McAuthHelper {

    /**
     * Replaced by a new receiver on each registerApp call where the API is supported.
     */
    private static LogoutReceiver logoutReceiver;

    public static void requestAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "get_user_info";
        McApiHolder.getInstance().sendReq(req);
        CarPrefs.putLong("LAST_AUTH_TIME", System.currentTimeMillis());
    }

    public static void init() {
        registerApp();
    }

    private static void registerApp() {
        IMCApi mcApi = McApiHolder.getInstance();
        mcApi.setLogEnable(true);
        mcApi.registerApp("YOUR_ECARX_APP_ID");
        if (McApiHolder.isMcApiSupported()) {
            Log.w("TingCarApplication", "MCAppSupportAPI Version: " + mcApi.getMCAppSupportAPI());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("receiver.csp.logout.action");
            logoutReceiver = new LogoutReceiver();
            AppContext.getContext().registerReceiver(logoutReceiver, intentFilter);
        }
    }

    private static class LogoutReceiver extends BroadcastReceiver {

        private LoginService userModule;

        private LogoutReceiver() {
            // LoginService is resolved once, when the receiver is built during registration.
            userModule = ModuleRegistry.getModule(LoginService.class);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "receiver.csp.logout.action":
                    // Age is first reset to 28, then to 0 when IS_AUTO_LOGIN is set: with
                    // auto-login gid_age ends at 0, otherwise at 28; union_id is emptied in both
                    // cases.
                    CarPrefs.putInt("gid_age", 28);
                    CarPrefs.putString("union_id", "");
                    if (CarPrefs.getBoolean("IS_AUTO_LOGIN")) {
                        CarPrefs.putInt("gid_age", 0);
                        com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore.getInstance().clearToken();
                        userModule.setLoginInfo((LoginInfoModel) null);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
