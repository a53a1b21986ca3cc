/*
 * Stand-in for the ECarX account SDK's factory (com.ecarx.opensdk.oauth.MCApiFactory), which no
 * registry serves. Own code with the members the app calls. The car's account centre it talks to
 * reports a settable API level and keeps the requests sent to it. It answers each request, as the
 * car's user does, by opening the app's activity for ACTION_AUTH_RESP with an approval and its
 * code, or with a refusal (the default; setApproval sets it).
 */
package com.ecarx.opensdk.oauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class MCApiFactory {

    /** The action of the intent that brings the account centre's answer to the app. */
    public static final String ACTION_AUTH_RESP = "com.ecarx.opensdk.oauth.action.AUTH_RESP";
    private static final String EXTRA_ERR_CODE = "_mcapi_resp_errcode";
    private static final String EXTRA_CODE = "_mcapi_resp_code";

    private static int accountCenterApi = 1;
    private static String approvalCode;
    private static final List<SendAuth.Req> sentRequests = new ArrayList<>();

    private MCApiFactory() {
    }

    public static IMCApi create(Context context) {
        return new AccountCenterApi(context.getApplicationContext());
    }

    /** How the car's user answers later requests: approve with this code, or refuse (null). */
    public static void setApproval(String authCode) {
        approvalCode = authCode;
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
        private final Context context;
        private boolean logEnabled;
        private String appId;

        AccountCenterApi(Context context) {
            this.context = context;
        }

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
            Intent answer = new Intent(ACTION_AUTH_RESP).setPackage(context.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_ERR_CODE, approvalCode != null ? SendAuth.Resp.ERR_OK : SendAuth.Resp.ERR_USER_DENY)
                    .putExtra(EXTRA_CODE, approvalCode);
            new Handler(Looper.getMainLooper()).post(() -> context.startActivity(answer));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IMCApiEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, SendAuth.Resp.ERR_USER_DENY);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            handler.onResp(resp);
            return true;
        }
    }
}
