/*
 * Checked exception from HttpProvider requests, carrying a numeric code with its message.
 */
package com.ximalaya.ting.android.loginservice.k;

public class ApiException extends Exception {
    private int code;
    private String message;
    public ApiException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored message, the same text given to the superclass.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
