/*
 * Stand-in for the ECarX account SDK's factory (com.ecarx.opensdk.oauth.MCApiFactory), which no
 * registry serves. Own code with the members the app calls. The car's account centre it talks to
 * reports a settable API level and keeps the requests sent to it.
 */
package com.ecarx.opensdk.oauth;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class MCApiFactory {

    private static int accountCenterApi = 1;
    private static final List<SendAuth.Req> sentRequests = new ArrayList<>();

    private MCApiFactory() {
    }

    public static IMCApi create(Context context) {
        return new AccountCenterApi();
    }

    /** Sets the API level the car's account centre reports (0: no account centre). */
    public static void setAccountCenterApi(int api) {
        accountCenterApi = api;
    }

    /** Authorisation requests the account centre has received, oldest first. */
    public static synchronized List<SendAuth.Req> getSentRequests() {
        return new ArrayList<>(sentRequests);
    }

    private static final class AccountCenterApi implements IMCApi {
        private boolean logEnabled;
        private String appId;

        @Override
        public int getMCAppSupportAPI() {
            return accountCenterApi;
        }

        @Override
        public void setLogEnable(boolean enable) {
            logEnabled = enable;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.isEmpty()) {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(SendAuth.Req req) {
            if (req == null || appId == null || accountCenterApi == 0) {
                return false;
            }
            if (logEnabled) {
                Log.d("MCApi", "sendReq " + appId + " scope=" + req.scope);
            }
            synchronized (MCApiFactory.class) {
                sentRequests.add(req);
            }
            return true;
        }
    }
}
