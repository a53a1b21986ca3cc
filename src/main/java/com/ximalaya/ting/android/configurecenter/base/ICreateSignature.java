package com.ximalaya.ting.android.configurecenter.base;

import java.util.Map;

/**
 * What the configure center needs from the app to talk to its server: the request parameters and
 * headers, the signing of a parameter map (requests are signed, and so are the server's replies),
 * and a log sink.
 */
public interface ICreateSignature {
    String createSignature(Map<String, String> map);

    Map<String, String> getCommonSignatureElement();

    Map<String, String> getRequestHeader();

    Map<String, String> getRequestParams();

    void onLog(String tag, String msg, Map<String, Object> obj);
}
