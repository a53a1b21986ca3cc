package com.ximalaya.ting.android.opensdk.constants;

public class SdkConstants {
    /** Sent as sdk_version with every request. */
    public static final String SDK_VERSION = "1.0.0";
}
