/*
 * Holds the failure message passed to ActionCallback.onFailure.
 */
package com.ximalaya.ting.android.loginservice.k;

public class LoginError {

    private String message;

    public LoginError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
