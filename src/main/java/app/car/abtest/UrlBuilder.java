/*
 * Builds the configuration service's request URLs on a host picked from the singleton's
 * environment. syncUrl and featuresUrl add the current time in milliseconds as a path segment, so
 * each call yields a distinct URL. syncUrl and batchUrl append params as key=value pairs.
 */
package app.car.abtest;

import java.util.Map;

/**
 * 配置中心相关请求的url构建类
 */
 class UrlBuilder {

    /**
     * 服务端获取diff的urls
     */
    static String diffUrl() {
        return baseUrl() + "abtest-portal/diff";
    }

    /**
     * 服务端获取ab的所有策略
     */
    static String syncUrl(Map<String, String> params) {
        String url = baseUrl() + "abtest-portal/sync/" + System.currentTimeMillis();
        if (params == null || params.size() <= 0) {
            return url;
        }
        url += "?";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url += entry.getKey() + "=" + entry.getValue() + "&";
        }
        // For example, {a=1, b=2} gives ...?a=1&b=2& and the trailing & is cut off; pair order
        // follows the map's iteration.
        return url.endsWith("&") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * 服务端获取特征指纹的url
     */
    static String featuresUrl() {
        return baseUrl() + "facemask-portal/profile/features/" + System.currentTimeMillis();
    }

    private static String baseUrl() {
        // Environments 4 and 6 each have their own host; any other value uses the default.
        return ConfigureCenterImpl.getInstance().getEnvironment() == 4 ? "https://mobile.test.ximalaya.com/" :
                (ConfigureCenterImpl.getInstance().getEnvironment() == 6 ? "https://mobile.uat.ximalaya.com/" :
                        "https://mobile.ximalaya.com/");
    }

    static String batchUrl(Map<String, String> params) {
        String url = baseUrl() + "football-portal/diff3/batch";
        if (params == null || params.size() <= 0) {
            return url;
        }
        url += "?";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url += entry.getKey() + "=" + entry.getValue() + "&";
        }
        return url.endsWith("&") ? url.substring(0, url.length() - 1) : url;
    }

}
