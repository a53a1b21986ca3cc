package com.ximalaya.ting.android.loginservice;

/**
 * Settings of the login SDK.
 */
public class ConfigFiles {
    /** Passport environment: 1 production, 2 test, 3 uat. */
    public static int environment = 1;
}
