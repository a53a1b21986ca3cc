/*
 * Unchecked exception carrying an integer code; uploads rethrow code 5 when NetworkUtil allows it.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

public class UploadException extends UnsupportedOperationException {
    private int code;

    public UploadException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
