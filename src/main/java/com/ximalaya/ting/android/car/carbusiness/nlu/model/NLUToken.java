package com.ximalaya.ting.android.car.carbusiness.nlu.model;

/**
 * The NLU service's tokens for the user.
 */
public class NLUToken {
    private String osAccessToken;
    private String osRefreshToken;

    public String getOsAccessToken() {
        return osAccessToken;
    }

    public String getOsRefreshToken() {
        return osRefreshToken;
    }
}
