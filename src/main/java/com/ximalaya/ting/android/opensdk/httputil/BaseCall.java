/*
 * Every HTTP request of the SDK goes through one process-wide OkHttpClient. getHttpClient builds
 * it lazily, using the current Config for the proxy and proxy authorization. setProxy swaps the
 * Config and drops the built client, so the next getHttpClient rebuilds it with the new settings.
 * doSync and doAsync both obtain the client this way, so they always see the latest proxy. Both
 * getHttpClient and setProxy are synchronized on the instance, so building the client and
 * replacing it cannot interleave.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import com.ximalaya.ting.android.car.base.ErrorResponse;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Sends requests of the SDK with one shared OkHttp client, which follows the proxy settings.
 */
public class BaseCall {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile BaseCall instance;

    private OkHttpClient client;
    private Config config;

    public static BaseCall getInstance() {
        if (instance == null) {
            synchronized (BaseCall.class) {
                if (instance == null) {
                    instance = new BaseCall();
                }
            }
        }
        return instance;
    }

    /**
     * The same client serves every URL; null is accepted.
     */
    public synchronized OkHttpClient getHttpClient(URL url) {
        // The client is built only when none exists. This means it is built on the first call, and
        // again on the first call after setProxy has cleared it.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS);
            // toProxy returns null when useProxy is false or the host is null or empty, and the
            // client then connects directly.
            if (config != null && config.toProxy() != null) {
                builder.proxy(config.toProxy());
                final String authorization = config.authorization;
                if (authorization != null && !authorization.isEmpty()) {
                    // OkHttp calls this after a 407. If the rejected request already carried this
                    // exact header, returning null makes OkHttp give up instead of retrying
                    // forever. Otherwise the request is repeated with the header added.
                    builder.proxyAuthenticator((route, response) ->
                            authorization.equals(response.request().header("Proxy-Authorization"))
                            ? null : response.request().newBuilder()
                            .header("Proxy-Authorization", authorization).build());
                }
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * New settings take effect from the next request on.
     */
    public synchronized void setProxy(Config config) {
        this.config = config;
        // Calls already in flight keep the old client. Only requests started after this point use
        // the new settings.
        this.client = null;
    }

    public Response doSync(Request request) throws IOException {
        // Blocks the calling thread. The caller owns the returned Response and must close it.
        return getHttpClient(request.url().url()).newCall(request).execute();
    }

    /**
     * Any response, whatever its status, goes to onResponse; a call that got none reports 604.
     */
    public void doAsync(Request request, final IHttpCallBack callBack) {
        getHttpClient(request.url().url()).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures (no response at all) arrive here. e.getMessage() may be
                // null.
                callBack.onFailure(new ErrorResponse(604, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Runs on an OkHttp dispatcher thread and passes on every status code unchanged.
                // The callback must close the response.
                callBack.onResponse(response);
            }
        });
    }
}
