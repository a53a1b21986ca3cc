/*
 * A static pass-through: openConnection hands the URL, config, request method and attribute setter
 * to FreeFlowServiceUtil.openConnection and returns its connection unchanged.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import com.ximalaya.ting.android.opensdk.httputil.util.freeflow.FreeFlowServiceUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

public class FreeFlowConnector {

    public static Config config;

    public static HttpURLConnection openConnection(String urlPath, Config config, String requestMethode, FreeFlowServiceUtil.ISetHttpUrlConnectAttribute setIHttpUrlConnectAttribute) throws IOException {
        return FreeFlowServiceUtil.openConnection(config, urlPath, requestMethode, setIHttpUrlConnectAttribute);
    }
}
