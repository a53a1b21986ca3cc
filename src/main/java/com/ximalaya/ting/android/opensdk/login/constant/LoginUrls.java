package com.ximalaya.ting.android.opensdk.login.constant;

/**
 * Addresses of the open platform's OAuth and profile services.
 */
public class LoginUrls {

    private static final String BASE = "https://api.audio-app.example/";

    /** Answers a signed QR authorization with a 302 whose Location carries ?code=. */
    public static String getAuthorizeUrl() {
        return BASE + "oauth2/v2/authorize";
    }

    /** Trades an authorization code for a token. */
    public static String getTokenUrl() {
        return BASE + "oauth2/v2/access_token";
    }

    /** The login QR image; its id comes in the header qrcode_id. */
    public static String getQrCodeUrl() {
        return BASE + "oauth2/qrcode";
    }

    public static String getQrCodeLoginUrl() {
        return BASE + "oauth2/qrcode_login";
    }

    public static String getProfileUrl() {
        return BASE + "profile/user_info";
    }
}
