/*
 * Tokens are kept as strings in an in-memory map, and every access goes through synchronized
 * methods on the singleton. Once init has a context, each write also goes to
 * SharedPreferencesUtil. A write made before init stays in memory only; init does not write it
 * out. init loads only the keys not already held, so a value set before init wins over the stored
 * one. A read never returns null, because an absent value reads as "". The class also builds the
 * signed client-credentials form and the random nonces used by CommonRequest.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.text.TextUtils;

import app.net.sign.ParamSigner;

import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.model.token.AccessToken;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's tokens and the SSO code to renew them, kept in memory and, after init, in the SDK's
 * preferences.
 */
public class AccessTokenStore {

    private static final String KEY_ACCESS_TOKEN = "token_access_token";
    private static final String KEY_REFRESH_TOKEN = "token_refresh_token";
    private static final String KEY_EXPIRES_AT = "token_expires_at";
    private static final String KEY_UID = "token_uid";
    private static final String KEY_SSO_CODE = "token_sso_code";
    private static final String KEY_REDIRECT_URI = "token_redirect_uri";

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final AccessTokenStore instance = new AccessTokenStore();
    /**
     * 36 characters; a 9-character nonce, as used by getTempTokenParams and requestSsoLogin, has
     * 36^9 possible values.
     */
    private static final String NONCE_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    private SharedPreferencesUtil preferences;
    private final Map<String, String> values = new HashMap<>();

    public static AccessTokenStore getInstance() {
        return instance;
    }

    /**
     * A null context, or any call after preferences are bound, does nothing; the first non-null
     * context binds the store for good.
     */
    public synchronized void init(Context context) {
        if (context == null || preferences != null) {
            return;
        }
        preferences = SharedPreferencesUtil.getInstance(context);
        for (String key : new String[]{KEY_ACCESS_TOKEN, KEY_REFRESH_TOKEN, KEY_EXPIRES_AT, KEY_UID, KEY_SSO_CODE, KEY_REDIRECT_URI}) {
            // Keys written before init keep their in-memory value; whatever getString returns for
            // the others is stored as is, and get turns a null into "".
            if (!values.containsKey(key)) {
                values.put(key, preferences.getString(key));
            }
        }
    }

    private synchronized String get(String key) {
        String value = values.get(key);
        // Callers therefore cannot tell a missing value from an empty one.
        return value == null ? "" : value;
    }

    private synchronized void put(String key, String value) {
        // A null value is stored as "", both in memory and in the preferences.
        values.put(key, value == null ? "" : value);
        if (preferences != null) {
            preferences.saveString(key, value == null ? "" : value);
        }
    }

    public String getAccessToken() {
        return get(KEY_ACCESS_TOKEN);
    }

    public String getRefreshToken() {
        return get(KEY_REFRESH_TOKEN);
    }

    public String getUid() {
        return get(KEY_UID);
    }

    public String getSsoCode() {
        return get(KEY_SSO_CODE);
    }

    public String getRedirectUri() {
        return get(KEY_REDIRECT_URI);
    }

    /**
     * A user's token after a login or a refresh.
     */
    public synchronized void saveToken(String accessToken, String refreshToken, long expiresIn, String uid) {
        put(KEY_ACCESS_TOKEN, accessToken);
        put(KEY_REFRESH_TOKEN, refreshToken);
        // expiresIn is in seconds and is turned into an absolute time in ms: expiresIn 7200 at now
        // = 1,000,000 gives 8,200,000.
        put(KEY_EXPIRES_AT, String.valueOf(System.currentTimeMillis() + expiresIn * 1000));
        put(KEY_UID, uid);
    }

    /**
     * A device token from /oauth2/secure_access_token, used while no user token is valid.
     */
    public synchronized void saveTempToken(String accessToken, long expiresIn) {
        // Only the access token and the expiry are replaced; the refresh token, uid and SSO code
        // of an earlier user login stay as they were.
        put(KEY_ACCESS_TOKEN, accessToken);
        put(KEY_EXPIRES_AT, String.valueOf(System.currentTimeMillis() + expiresIn * 1000));
    }

    /**
     * The token a host app hands to the player service; null logs out.
     */
    public void setAccessToken(AccessToken token) {
        // A null token also wipes the SSO code and the redirect URI, not just the tokens.
        if (token == null) {
            clearToken();
        } else {
            saveToken(token.getAccessToken(), token.getRefreshToken(), token.getExpiresIn(), token.getUid());
        }
    }

    /**
     * The SSO code (and its redirect URI) that renews the user's token.
     */
    public synchronized void saveSsoCode(String ssoCode, String redirectUri) {
        put(KEY_SSO_CODE, ssoCode);
        put(KEY_REDIRECT_URI, redirectUri);
    }

    /**
     * Keys are set to "" rather than removed, so the preferences keep every key with an empty
     * value.
     */
    public synchronized void clearToken() {
        put(KEY_ACCESS_TOKEN, "");
        put(KEY_REFRESH_TOKEN, "");
        put(KEY_EXPIRES_AT, "");
        put(KEY_UID, "");
        put(KEY_SSO_CODE, "");
        put(KEY_REDIRECT_URI, "");
    }

    /**
     * Signed client-credentials form for a device token.
     */
    public Map<String, String> getTempTokenParams() throws ApiException {
        Map<String, String> params = new HashMap<>();
        // An ApiException from getClientId propagates to the caller.
        params.put("client_id", CommonRequest.getInstance().getClientId());
        params.put("device_id", CommonRequest.getInstance().getDeviceId());
        params.put("grant_type", "client_credentials");
        params.put("nonce", generateNonce(9));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The signature covers the five entries above; sig itself is added only afterwards.
        String sig = ParamSigner.signWithoutToken(CommonRequest.getInstance().getClientSecret(), params);
        if (TextUtils.isEmpty(sig)) {
            // An empty or null signature fails with ApiException code 1002.
            throw ApiException.fromCode(1002);
        }
        params.put("sig", sig);
        return params;
    }

    /**
     * A random string of lower-case letters and digits.
     */
    public static String generateNonce(int length) {
        // Each character is drawn uniformly from NONCE_CHARS with SecureRandom; length 0 gives "",
        // and a negative length makes the StringBuilder constructor throw
        // NegativeArraySizeException.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(NONCE_CHARS.charAt(random.nextInt(NONCE_CHARS.length())));
        }
        return sb.toString();
    }
}
