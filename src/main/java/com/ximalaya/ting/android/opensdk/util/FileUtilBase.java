package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.httputil.FreeFlowConnector;

/**
 * File downloads of the SDK.
 */
public class FileUtilBase {

    /**
     * Downloads (FreeFlowConnector) go through the given proxy from now on.
     */
    public static void setProxy(Context context, Config config) {
        FreeFlowConnector.config = config;
    }
}
