/*
 * Adapter for the network layer: blocking GET and POST calls that take a URL and a parameter map,
 * return the response as a string or throw ApiException, plus a Context accessor.
 */
package com.ximalaya.ting.android.loginservice.k;

import android.content.Context;

import java.util.Map;

/**
 * 网络框架的适配
 */
public interface HttpProvider {
    /**
     * 同步GET请求
     */
    public String get(String url, Map<String, String> params) throws ApiException;

    /**
     * 同步POST请求
     */
    public String post(String url, Map<String, String> params) throws ApiException;

    Context getContext();
}
