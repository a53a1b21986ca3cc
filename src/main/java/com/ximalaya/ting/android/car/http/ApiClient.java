/*
 * Sends signed HTTP API requests and hands parsed results back on the Android main thread.
 * getRequest and postRequest merge caller parameters with the shared ones from RequestParams and
 * sign them through RequestFactory. They may rewrite the scheme with upgradeToHttps, run the call
 * asynchronously through AccessTokenCall, turn the body into a value with a ResponseParser and
 * pass success or error to the static CallbackDispatcher. getRequest also records when each
 * response arrived and persists it through CarPrefs, and getServerTime reads that value back.
 * loadTracks builds paged track lists on top of getRequest, while postJson and fetchText are
 * blocking calls that return the raw body.
 */
package com.ximalaya.ting.android.car.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.httputil.params.UrlParams;
import com.ximalaya.ting.android.opensdk.login.request.RequestFactory;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiClient {
    /**
     * Converts a raw response body into T; any exception it throws reaches the callback as an
     * ErrorResponse with code 1007.
     */
    public interface ResponseParser<T> {
        T success(String rawResponse) throws Exception;
    }

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by getRequest and postRequest, so every result or error they report through it runs
     * on the main thread.
     */
    public static CallbackDispatcher dispatcher = new CallbackDispatcher(mainHandler);

    /**
     * Volatile, so the double-checked locking in getInstance does not hand another thread a partly
     * built object.
     */
    private static volatile ApiClient instance ;
    /**
     * Last persisted response time, read once when the singleton is built; it is -1 when nothing
     * has been stored yet.
     */
    private long cachedTimeStamp = CarPrefs.getLong("TIME_STAMP", -1L);
    /**
     * Time the latest GET response arrived, in milliseconds; -1 until the first response. It is
     * written on the network callback thread and read by getServerTime, hence volatile.
     */
    private volatile long serverTime = -1;

    /**
     * 是否启用https
     */
    private boolean httpsEnabled = false;

    /**
     * 不需要进行改写为https 的url host集合
     */
    public Set<String> httpsExcludedUrls = new HashSet<>();

    /**
     * 强制以http请求的地址
     */
    private final Set<String> httpOnlyHosts = new HashSet<String>() {{
        // Each entry is kept in the form stripHost returns, and upgradeToHttps leaves any URL that
        // contains one of these strings unchanged.
        add(stripHost("http://adse.example/soundPatch"));
        add(stripHost("http://api.example/version/get_latest_version"));
        add(stripHost("https://mpay.example/openapi-payfacade-app/open_pay/get_obfuscated_play_info"));
    }};

    public String stripHost(String url) {
        return url.substring(url.indexOf("/", 7), url.length());
    }

    /**
     * Reads the body and maps it onto ErrorResponse with Gson. Any exception, from reading or from
     * malformed JSON, is swallowed and null is returned, so callers must check for null.
     */
    public ErrorResponse parseResult(HttpResult httpResult) {
        Gson gson = new Gson();
        ErrorResponse errorResponse = null;
        try {
            errorResponse = gson.fromJson(httpResult.readBody(), ErrorResponse.class);
        } catch (Exception e) {

        }
        return errorResponse;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    /**
     * The unlocked check avoids synchronizing once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static ApiClient getInstance() {
        if(instance == null) {
            synchronized (ApiClient.class) {
                if(instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Blocking: the body comes back on the calling thread. The request body is the params map
     * serialized by Gson as a JSON object. Errors while building the request are rethrown, a
     * failed execute is printed and yields null, and a failure reading the body throws
     * IOException.
     */
    public String postJson(String url, Map<String, String> params) throws Exception {
        final String body = new Gson().toJson(params);
        Request request = null;
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(RequestBody.create(MediaType.parse("application/json"), body));
            addHeaders(builder);
            request = builder.build();
        } catch (Exception e) {
            throw e;
        }
        Response res = null;
        try {
            // A new OkHttpClient is created for each call.
            res = new OkHttpClient().newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(res != null) {
            try {
                return res.body().string();
            } catch (IOException e) {
                throw e;
            }
        }
        return null;

    }

    public String upgradeToHttps(String url) {

        if(url == null) return url;

        if(url.startsWith("https")) {
            return url;
        }
        if(!url.startsWith("http")) {
            return url;
        }
        if (!getInstance().isHttpsEnabled() ) return url;
        for (String s : getInstance().httpOnlyHosts) {
            if(url.contains(s)) {
                return url;
            }
        }

        if(getInstance().httpsExcludedUrls == null) {
            return url;
        }

        for (String s : getInstance().httpsExcludedUrls) {
            if(url.contains(s)) {
                return url;
            }
        }

        // Only the scheme is rewritten.
        return url.replaceFirst("http", "https");

    }

    /**
     * Stores serverTime only when it exceeds cachedTimeStamp by more than one day (86,400,000 ms).
     * Example: cached 1,000 and serverTime 86,401,001 differ by 86,400,001 and are stored, but a
     * difference of exactly 86,400,000 is not.
     */
    private void persistTimeStamp() {
        if(this.serverTime - this.cachedTimeStamp > 24 * 60 * 60 * 1000) {
            CarPrefs.putLong("TIME_STAMP", this.serverTime);
        }
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    /**
     * Before any GET response has arrived, this falls back to the persisted value, which is itself
     * -1 if nothing was ever stored.
     */
    public long getServerTime () {
        if (serverTime < 0 ) {
            serverTime = cachedTimeStamp;
        }
        return serverTime;
    }

    /**
     * Blocking GET. Non-empty params are appended after a '?' as built by UrlParams.toQueryString,
     * so params must not be null. Any exception is rethrown unchanged, and the body string is
     * returned on the calling thread.
     */
    public String fetchText(String url, Map<String, String> params) throws Exception {
        Request request = null;
        try {
            Request.Builder builder = new Request.Builder();
            if (!params.isEmpty()) {
                url += "?" + UrlParams.toQueryString(params);
            }
            builder.url(url);
            addHeaders(builder);
            request = builder.build();
            Response res = new OkHttpClient().newCall(request).execute();
            if (res != null) {
                return res.body().string();
            }
        } catch (Exception e) {
            throw e;
        }
        return null;
    }

    /**
     * Sets the Cookie header from the shared common parameters, plus Cookie2 and Accept. header()
     * replaces any earlier value of the same name, and the builder is returned for chaining.
     */
    private Request.Builder addHeaders(Request.Builder builder) {
        builder.header("Cookie", com.ximalaya.ting.android.opensdk.login.request.BaseRequest.buildCommonParams());
        builder.header("Cookie2", "$version=1");
        builder.header("Accept", "*/*");
        return builder;
    }

    /**
     * Copies params so the caller's map is not modified. The request URL comes from
     * "track_base_url", which must be present because contains is called on it, and "total_page"
     * and "pre_page" are dropped before sending. URLs containing "iot" are paged by offset and
     * their IOTPage answer is converted to a CommonTrackList. Other URLs are parsed straight into
     * CommonTrackList.
     */
    public void loadTracks(final Map<String, String> params, final ResponseCallback<CommonTrackList> responseCallback) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.putAll(params);
        final String url = extra.remove("track_base_url");
        extra.remove("total_page");
        extra.remove("pre_page");
        if(url.contains("iot")) {
            // Parsed on the calling thread, so a missing or non-numeric page or count throws here
            // before any request is made. Example: page 3 with count 20 gives offset (3 - 1) * 20
            // = 40.
            final int page = Integer.valueOf(params.get("page"));
            final int pageSize = Integer.valueOf(params.get("count"));
            extra.put("offset", String.valueOf((page - 1) * pageSize));
            getRequest(url, extra, responseCallback, new ResponseParser<CommonTrackList>() {
                @Override
                public CommonTrackList success(String rawResponse) throws Exception {
                    IOTPage iotPage = HttpResult.fromJson(
                            new TypeToken<IOTPage<IOTTrackFull>>(){}.getType()
                            , rawResponse);
                    CommonTrackList commonTrackList = new CommonTrackList();
                    List<Track> tracks = new ArrayList<>();
                    // The cast is unchecked because iotPage is a raw type; each item is converted
                    // with asTrack.
                    for (IOTTrackFull item : (List<IOTTrackFull>) iotPage.getItems()) {
                        tracks.add(item.asTrack());
                    }
                    commonTrackList.setTracks(tracks);
                    // Ceiling division: a total of 45 with pageSize 20 gives 2 + 1 = 3 pages, and
                    // a total of 40 gives exactly 2. A pageSize of 0 throws ArithmeticException
                    // here, which getRequest reports as error 1007.
                    commonTrackList.setTotalPage(iotPage.getTotal() / pageSize + (iotPage.getTotal() % pageSize == 0 ? 0 : 1));
                    return commonTrackList;
                }
            });
        }else {
            getRequest(url, extra, responseCallback, new ResponseParser<CommonTrackList>() {
                @Override
                public CommonTrackList success(String rawResponse) throws Exception {
                    return HttpResult.fromJson(
                            new TypeToken<CommonTrackList<Track>>(){}.getType()
                            , rawResponse);
                }
            });
        }

    }

    /**
     * Must run before any request. Until then getAppSecret returns null, and that null is what
     * request signing receives.
     */
    public void init(Context context, String appSecret) {
        RequestParams.getInstance().init(context,  appSecret);
    }

    /**
     * Signing failures surface as ApiException and go to callback.onError synchronously on the
     * calling thread, bypassing the dispatcher; all other outcomes arrive on the main thread. The
     * signed URL may be upgraded to https, while AccessTokenCall gets the original url and the
     * caller's params without the common ones. Unlike getRequest, this records no response time.
     */
    public <T> void postRequest(String url, Map<String, String> params, final ResponseCallback<T> callback, final ResponseParser<T> parser) {
        Request request = null;
        try {
            Request.Builder builder = RequestFactory.buildSignedPostRequest(upgradeToHttps(url),
                    RequestParams.getInstance().buildParams(params), RequestParams.getInstance().getAppSecret(), false);
            // Only URLs containing "client_place_order" get this Accept-Encoding header.
            if (url.contains("client_place_order")) {
                builder.header("Accept-Encoding", "danding");

            }
            request = builder.build();

        } catch (ApiException apiException) {
            callback.onError(new ErrorResponse(apiException.getErrorCode(), apiException.getMessage()));
            return;
        }
        final String cacheUrl = url;
        AccessTokenCall.doAsync(request, new IHttpCallBack() {
            @Override
            public void onResponse(Response response) {
                HttpResult httpResult = new HttpResult(response);
                String result = null;
                // Reading and parsing share one try block, so an IOException from readBody and any
                // parser exception both become error 1007, carrying the exception message when it
                // is non-empty. With no parser, the callback gets onSuccess with null.
                try {
                    result = httpResult.readBody();
                    if (parser != null) {
                        T data = parser.success(result);
                        dispatcher.dispatchSuccess(callback, data);
                    } else {
                        dispatcher.dispatchSuccess(callback, null);
                    }

                } catch (Exception e) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        dispatcher.dispatchError(new ErrorResponse(1007, e.getMessage()), callback);
                    } else {
                        dispatcher.dispatchError(new ErrorResponse(1007, "parse response json data error"), callback);
                    }
                }


            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                dispatcher.dispatchError(errorResponse, callback);
            }
        }, params, RequestParams.getInstance().getAppSecret(), cacheUrl);
    }


    /**
     * 请求API接口
     */
    public <T> void getRequest(String url, Map<String, String> params, final ResponseCallback<T> callback, final ResponseParser<T> parser) {
        Request request = null;
        try {
            // Same flow as postRequest but as a signed GET. An ApiException from building params
            // or signing goes straight to callback.onError on the caller's thread.
            request = RequestFactory.buildSignedRequest(upgradeToHttps(url), RequestParams.getInstance().buildParams(params),  RequestParams.getInstance().getAppSecret(), false).build();
        } catch (ApiException apiException) {
            callback.onError(new ErrorResponse(apiException.getErrorCode(), apiException.getMessage()));
            return;
        }

        final String cacheUrl = url;
        AccessTokenCall.doAsync(request, new IHttpCallBack() {
            @Override
            public void onResponse(Response response) {
                // receivedResponseAtMillis is the local clock time at which OkHttp got the
                // response headers. It is recorded before parsing, so it updates even when parsing
                // later fails.
                serverTime = response.receivedResponseAtMillis();
                persistTimeStamp();
                HttpResult httpResult = new HttpResult(response);
                String result = null;
                try {
                    result = httpResult.readBody();
                    if (parser != null) {
                        T data = parser.success(result);
                        dispatcher.dispatchSuccess(callback, data);
                    } else {
                        dispatcher.dispatchSuccess(callback, null);
                    }

                } catch (Exception e) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        dispatcher.dispatchError(new ErrorResponse(1007, e.getMessage()), callback);
                    } else {
                        dispatcher.dispatchError(new ErrorResponse(1007, "parse response json data error"), callback);
                    }
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                dispatcher.dispatchError(errorResponse, callback);
            }
        }, params, RequestParams.getInstance().getAppSecret(), cacheUrl);
    }


}
