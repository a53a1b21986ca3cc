package com.ximalaya.ting.android.opensdk.httputil.helper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * First step of the request signature: the joined parameter string as Base64.
 */
public class ParamEncoder {

    public static String encode(String params) {
        return Base64.getEncoder().encodeToString(params.getBytes(StandardCharsets.UTF_8));
    }
}
