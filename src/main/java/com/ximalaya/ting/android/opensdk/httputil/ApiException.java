/*
 * Carries an SDK failure as a numeric code plus a message. Callers either give both, or pass only
 * a code to fromCode, which takes the message from the shared ERROR_MESSAGES table. The message is
 * also passed to Exception, so getMessage and getErrorMessage return the same text.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import java.util.HashMap;
import java.util.Map;

/**
 * An SDK error with its code. Local errors take their message from ERROR_MESSAGES.
 */
public class ApiException extends Exception {

    /**
     * Double-brace initialisation creates an anonymous HashMap subclass that is filled once, when
     * the class loads.
     */
    public static final Map<Integer, String> ERROR_MESSAGES = new HashMap<Integer, String>() {
        {
            put(600, "get packid error");
            put(1001, "request url is empty");
            put(1002, "sign error");
            put(1003, "request params is empty");
            put(1004, "appkey or appsecret is empty");
            put(1005, "get appkey from manifest error");
            put(1006, "context is null, init first");
            put(1007, "parse response json data error");
            put(1008, "device id is empty");
            put(1009, "parse error response error");
            put(1010, "get access token error");
            put(1011, "request error");
            put(1012, "build request error");
            put(1013, "need login");
            put(1014, "no access token, please login");
            put(1015, "network unavailable");
        }
    };

    private final int errorCode;
    /**
     * Kept next to the superclass message so the code and its text can be read as a pair.
     */
    private final String errorMessage;

    public ApiException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * A code missing from the table gives a null message, because HashMap.get returns null. For
     * example, fromCode(1013) gives "need login", while fromCode(42) gives null.
     */
    public static ApiException fromCode(int errorCode) {
        return new ApiException(errorCode, ERROR_MESSAGES.get(errorCode));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
