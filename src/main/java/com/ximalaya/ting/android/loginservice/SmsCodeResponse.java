package com.ximalaya.ting.android.loginservice;

/**
 * Reply of mobile/sms/send.
 */
public class SmsCodeResponse {
    private int ret;
    private String msg;
}
