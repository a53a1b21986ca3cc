/*
 * Builds the login service endpoint URLs. Each getter appends a fixed path to the base URL, and
 * withEnvPrefix rewrites that URL's host according to ConfigFiles.environment. The instance holds
 * no state; the base URL and the environment are static.
 */
package com.ximalaya.ting.android.loginservice;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 登录模块的接口
 */
public class ApiUrls {


    private static String baseUrl = "https://passport.service.example/";

    private static volatile ApiUrls instance;


    /**
     * Maps environment 2 to "test" and 3 to "uat"; 1 and any other value give an empty prefix.
     */
    private static String getEnvPrefix() {

        if (ConfigFiles.environment == 1) {
            return "";
        }
        if (ConfigFiles.environment == 2) {
            return "test";
        }
        if (ConfigFiles.environment == 3) {
            return "uat";
        }
        return "";
    }

    public static String withEnvPrefix(String url) {
        //环境1不需要加前缀
        if (ConfigFiles.environment == 1) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String host = null;
        String[] hostArr = null;
        try {
            // If parsing fails or the URL has no host, the exception is caught and hostArr stays
            // null, so the URL comes back unchanged, as it does for a single-label host.
            host = Uri.parse(url).getHost();
            hostArr = host.split("\\.");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hostArr != null) {
            if (hostArr.length == 2) {
                return url.replaceFirst(host, getEnvPrefix() + "." + host);
            } else if (hostArr.length >= 3) {
                // The second-to-last label gets the prefix: in environment 2,
                // passport.service.example splits into three labels, "service" becomes
                // "test.service", giving passport.test.service.example; a two-label host like
                // example.com becomes test.example.com.
                String realHost = hostArr[hostArr.length - 2];
                return url.replaceFirst(host, host.replace(realHost, getEnvPrefix() + "." + realHost));
            }
        }

        return url;
    }


    /**
     * Double-checked locking on the volatile field creates the instance once, on first use.
     */
    public static ApiUrls getInstance() {
        if (instance == null) {
            synchronized (ApiUrls.class) {
                if (instance == null) {
                    instance = new ApiUrls();
                }
            }
        }
        return instance;
    }

    public String getBaseUrl() {
        // The prefix is applied on every call, so a change to ConfigFiles.environment shows up in
        // the next URL built.
        return withEnvPrefix(baseUrl);
    }

    /**
     * 账号密码登录
     */
    public String getPasswordLoginUrl() {
        return getBaseUrl() + "mobile/login/pwd/v1";
    }

    /**
     * 一键登录
     */
    public String getQuickLoginUrl() {
        return getBaseUrl() + "mobile/login/quick/v1";
    }

    /**
     * 发送短信验证码
     */
    public String getSmsSendUrl() {
        return getBaseUrl() + "mobile/sms/send";
    }

    /**
     * 校验短信验证码
     */
    public String getSmsVerifyUrl() {
        return getBaseUrl() + "mobile/sms/verify";
    }

    /**
     * 一键登录的nonce接口
     */
    public String getNonceUrl() {
        // The current time in milliseconds is appended to the path, so each call yields a
        // different URL.
        return getBaseUrl() + "mobile/nonce/" + System.currentTimeMillis();
    }

}
