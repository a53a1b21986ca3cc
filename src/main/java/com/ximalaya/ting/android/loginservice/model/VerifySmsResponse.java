package com.ximalaya.ting.android.loginservice.model;

/**
 * Reply of mobile/sms/verify: ret 0 with the bizKey that logs in.
 */
public class VerifySmsResponse {
    private int ret;
    private String msg;
    private String bizKey;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getBizKey() {
        return bizKey;
    }
}
