package app.talvavel.request;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The shared client and the options a configure-center request takes when it names none.
 */
public class RequestUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient defaultClient() {
        return CLIENT;
    }

    public static RequestConfig defaultOptions() {
        RequestConfig options = new RequestConfig();
        options.allowRedirect = true;
        options.timeoutMillis = 10000;
        return options;
    }
}
