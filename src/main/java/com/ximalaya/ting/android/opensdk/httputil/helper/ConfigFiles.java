package com.ximalaya.ting.android.opensdk.httputil.helper;

import com.ximalaya.ting.android.opensdk.util.Md5Utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Second step of the request signature: HMAC-SHA1 of the encoded parameters keyed with the app
 * secret, given as the MD5 hex of the HMAC bytes.
 */
public class ConfigFiles {

    public static String sign(String encodedParams, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Md5Utils.md5Hex(mac.doFinal(encodedParams.getBytes(StandardCharsets.UTF_8)));
    }
}
