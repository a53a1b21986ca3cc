/*
 * Gson fills this error reply of the open platform: error_no goes to code and error_desc to
 * message. A key missing from the JSON leaves code at 0 and message null.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import com.google.gson.annotations.SerializedName;

/**
 * An error body of the open platform: {"error_no": 206, "error_desc": "..."}.
 */
public class ResponseWrapper {

    @SerializedName("error_no")
    private int code;
    @SerializedName("error_desc")
    private String message;
    /**
     * No annotation is set, so Gson maps this field by its own name; callers may also set it
     * through setErrorType.
     */
    private int errorType;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        return "ResponseWrapper{code=" + code + ", message=" + message + ", errorType=" + errorType + "}";
    }
}
