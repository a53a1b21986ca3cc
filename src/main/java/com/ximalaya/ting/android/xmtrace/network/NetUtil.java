/*
 * Static HTTP helpers for the trace module, built on OkHttp. Every method gets its client from the
 * optional RequestConfig for the URL, or builds a fresh one, then applies its own timeouts: 30 s
 * for upload and download, 15 s for sendJson, 20 s for postJson. uploadLog posts log bytes
 * gzip-compressed and passes response headers and timestamps back into the TraceManager singleton.
 * downloadBytes and postJson make up to two attempts, and sendJson discards the response. Each
 * method builds a new request on each call and shares no state beyond TraceManager.
 */
package com.ximalaya.ting.android.xmtrace.network;

import android.text.TextUtils;

import app.time.sync.ServerTimeSync;
import com.ximalaya.ting.android.xmtrace.RequestConfig;
import com.ximalaya.ting.android.xmtrace.TraceManager;
import com.ximalaya.ting.android.xmtrace.exception.NotModifiedException;
import com.ximalaya.ting.android.xmtrace.exception.ServiceUnavailableException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class NetUtil {

    /**
     * Compresses outgoing request bodies on the fly. Requests with no body are sent untouched, as
     * are requests that already carry a Content-Encoding header, so a body is never gzipped twice.
     */
    static class GzipRequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originRequest = chain.request();
            if (originRequest.body() == null || originRequest.header("Content-Encoding") != null) {
                return chain.proceed(originRequest);
            }
            Request.Builder builder = originRequest.newBuilder();
            builder.header("Content-Encoding", "gzip")
                    .method(originRequest.method(), compressBody(originRequest.body()));
            return chain.proceed(builder.build());
        }
        /**
         * Wraps the body so it is gzipped only while it is written to the connection. The content
         * type is kept from the original body.
         */
        private RequestBody compressBody(RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                // Returning -1 tells OkHttp the length is unknown, so the body is streamed without
                // a Content-Length.
                @Override
                public long contentLength() {
                    // We don't know the compressed length.
                    return -1;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing the gzip sink writes the gzip trailer; without it the server would
                    // receive a truncated stream.
                    gzipSink.close();
                }
            };
        }
    }


    /**
     * 上传数据
     * @return 返回服务端返回的Json
     * @throws IOException 网络请求错误
     */
    public static String uploadLog(byte[] byteBody, String url, RequestConfig config) throws IOException {

        // Returns null without any network call when tracing is disabled or the URL is empty.
        // Neither upload time nor success time is recorded in these cases.
        if (!TraceManager.getInstance().isEnabled()) {
            return null;
        }

        if (TextUtils.isEmpty(url)) { //url不能为空
            return null;
        }

        // 成功返回结果时不记录上传时间
        boolean responded = false;
        Response response = null;
        try {
            Map<String, String> requestHeaders = null;
            OkHttpClient client = null;
            if (config != null) {
                // The config may return null for this URL. The default client is then built below,
                // so a missing config or client still yields a working call.
                client = config.getClient(url);
                requestHeaders = config.getHeaders();
            }
            if (client == null) {
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                client = clientBuilder
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .addInterceptor(new GzipRequestInterceptor())
                        .build();
            } else {
                // newBuilder derives a new client from the configured one, so the gzip interceptor
                // and timeouts are added only to this copy. The configured client's own settings
                // are not changed.
                OkHttpClient.Builder newBuilder = client.newBuilder();
                newBuilder.addInterceptor(new GzipRequestInterceptor())
                          .connectTimeout(30L, TimeUnit.SECONDS)
                          .readTimeout(30L, TimeUnit.SECONDS);
                client = newBuilder.build();
            }

            RequestBody body = RequestBody.create(MediaType.parse("text/json;charset=utf-8"), byteBody);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder
                    .url(url)
                    .addHeader("Content-Type", "text/json;charset=utf-8")
                    .post(body);
            if (requestHeaders != null && requestHeaders.size() > 0) { //自定义请求头
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            response = client.newCall(requestBuilder.build()).execute();
            // The config header is applied before the status is checked, so an error response can
            // still update the trace configuration.
            String header = response.header(TraceManager.CONFIG_HEADER);
            if (!TextUtils.isEmpty(header)) {
                TraceManager.getInstance().setConfigValue(header);
            }
            if (response.isSuccessful()) {
                responded = true;
                // The body is read fully before success is recorded. A read failure therefore
                // lands in the IOException handler with responded still false.
                String result = response.body().string();
                TraceManager.getInstance().recordSuccessTime(ServerTimeSync.getServerTime());

                String nextDelayHeader = response.header("xlog.nextDelay");
                String upNumHeader = response.header("xlog.upNum");

                if (nextDelayHeader == null) {
                    nextDelayHeader = "0";
                }
                if (upNumHeader == null) {
                    upNumHeader = "0";
                }
                // Missing headers count as "0". If nextDelay fails to parse, upNum is never parsed
                // and both stay 0: with xlog.nextDelay "abc" and xlog.upNum "5", the result is
                // setNextDelay(0) and setUpNum(0). With "30" and "abc", the result is 30 and 0.
                int nextDelay = 0;
                int num = 0;
                try {
                    nextDelay = Integer.parseInt(nextDelayHeader);
                    num = Integer.parseInt(upNumHeader);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TraceManager.getInstance().setNextDelay(nextDelay);
                TraceManager.getInstance().setUpNum(num);

                return result;
            }
        } catch (EOFException e) {
            // EOFException is a subclass of IOException, so it must be caught first. It is logged
            // and swallowed, and the method returns null.
            responded = false;
            NetLog.info("NetUtil", "连接网络失败，正在重试 " + e.getMessage());
        } catch (IOException e) {
            responded = false;
            // If execute itself failed, response is null and the exception is rethrown to the
            // caller. It is swallowed only when a 5xx response was already received.
            if (response != null && (response.code() >= 500 && response.code() <= 599)) { // 查看是否是服务不可用
                NetLog.info("NetUtil", "Service Unavailable " + e.getMessage());
            } else {
                throw e;
            }
        } catch (Exception e) {
            responded = false;
            e.printStackTrace();
        } finally {
            // Runs for every path that did not return a successful result: a non-2xx response, a
            // swallowed exception, or a rethrown one. It records the attempt time even when the
            // exception propagates.
            if (!responded) {
                TraceManager.getInstance().recordUploadTime(ServerTimeSync.getServerTime());
            }
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    /**
     * Posts JSON once and closes the response unread. All exceptions are swallowed, so the
     * declared IOException never reaches the caller and callers get no status.
     */
    public static void sendJson(String url, String body, RequestConfig config) throws IOException {
        try {
            OkHttpClient client = null;
            if (config != null) {
                client = config.getClient(url);
            }
            if (client == null) {
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                client = clientBuilder
                        .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                        .readTimeout(15000L, TimeUnit.MILLISECONDS)
                        .build();
            } else {
                OkHttpClient.Builder clientBuilder = client.newBuilder();
                client = clientBuilder
                        .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                        .readTimeout(15000L, TimeUnit.MILLISECONDS)
                        .build();
            }

            MediaType type = MediaType.parse("application/json");
            RequestBody requestBody = RequestBody.create(type, body);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder
                    .url(url)
                    .addHeader("Content-Type", "text/json;charset=utf-8")
                    .post(requestBody);
            client.newCall(requestBuilder.build()).execute().close();
        } catch (IOException e) {
            // ignore
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * download bytes if succeed
     */
    public static byte[] downloadBytes(String url, RequestConfig config) throws IOException, ServiceUnavailableException, NotModifiedException {
        // Retry loop: i counts only EOF-type failures, and a non-200 status is turned into one
        // below. The loop ends after one success or two such failures. result is then still null,
        // so the caller gets null rather than an exception.
        byte[] result = null;
        Response response = null;
        boolean success = false;
        Map<String, String> requestHeaders = null;
        OkHttpClient client = null;
        // client and response live outside the loop. On a second attempt without a config, client
        // is already set, so the else branch derives a fresh client from it instead of building a
        // new default.
        int i = 0;
        while (i < 2 && !success) {
            InputStream is = null;
            try {
                if (config != null) {
                    client = config.getClient(url);
                    requestHeaders = config.getHeaders();
                }
                if (client == null) {
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    client = clientBuilder
                            .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                            .readTimeout(30000L, TimeUnit.MILLISECONDS)
                            .build();
                } else {
                    OkHttpClient.Builder clientBuilder = client.newBuilder();
                    client = clientBuilder
                            .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                            .readTimeout(30000L, TimeUnit.MILLISECONDS)
                            .build();
                }

                // 发起请求
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder
                        .url(url)
                        .get();
                if (requestHeaders != null && requestHeaders.size() > 0) { //自定义请求头
                    for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                        requestBuilder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                response = client.newCall(requestBuilder.build()).execute();
                // A 304 is checked before the success test, so an unchanged server file ends the
                // method with NotModifiedException instead of a retry.
                if (response.code() == 304) {
                    throw new NotModifiedException("服务器没有更新的配置文件，不需要下载");
                }
                int responseCode = response.code();
                if (responseCode == 200 && response.isSuccessful()) {
                    is = response.body().byteStream();
                    result = readStream(is);
                    is.close();
                    success = true;
                } else {
                    // Any status other than 200 is mapped to EOFException and handled by the retry
                    // branch. For example, a 404 or 503 response is retried once and then yields
                    // null.
                    throw new EOFException();
                }
            } catch (EOFException e) {
                NetLog.info("NetUtil", "连接网络失败，正在重试 " + e.getMessage());
                i++;
            } catch (IOException e) {
                // Reached for I/O errors other than EOF, such as a failed body read. A 5xx code on
                // the current response becomes ServiceUnavailableException carrying the
                // Retry-After header value, which may be null. Otherwise the original exception
                // propagates and ends the loop.
                if (response != null && (response.code() >= 500 && response.code() <= 599)) { // 查看是否是服务不可用
                    throw new ServiceUnavailableException("Service Unavailable", response.header("Retry-After"));
                } else {
                    throw e;
                }
            } finally {
                // The response is closed after every attempt, including the successful one, whose
                // bytes have already been copied into result.
                if (response != null) {
                    response.close();
                }
                // On success the stream was already closed inside the try. This closes it only
                // when a read failed partway.
                if (is != null && !success) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A count of 2 means both attempts failed. The method then returns null.
        if (i >= 2) {
            NetLog.debug("NetUtil", "连接服务器失败，请求重试次数： " + i);
        }
        return result;
    }

    /**
     * post json if succeed
     */
    public static String postJson(String urlStr, String json, RequestConfig config) throws IOException, ServiceUnavailableException, NotModifiedException {
        // Follows the same two-attempt scheme as downloadBytes, but has no 304 check. A 200 body
        // is decoded as UTF-8 and returned straight from inside the loop.
        Response response = null;
        boolean success = false;
        OkHttpClient client = null;
        Map<String, String> requestHeaders = null;
        int i = 0;
        while (i < 2 && !success) {
            InputStream is = null;
            try {
                if (config != null) {
                    client = config.getClient(urlStr);
                    requestHeaders = config.getHeaders();
                }
                if (client == null) {
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    client = clientBuilder
                            .connectTimeout(20L, TimeUnit.SECONDS)
                            .readTimeout(20L, TimeUnit.SECONDS)
                            .build();
                } else {
                    OkHttpClient.Builder clientBuilder = client.newBuilder();
                    client = clientBuilder
                            .connectTimeout(20L, TimeUnit.SECONDS)
                            .readTimeout(20L, TimeUnit.SECONDS)
                            .build();
                }
                // 发起请求
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder
                        .url(urlStr)
                        .post(RequestBody.create(MediaType.parse("application/json"), json));
                if (requestHeaders != null && requestHeaders.size() > 0) { //自定义请求头
                    for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                        requestBuilder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                response = client.newCall(requestBuilder.build()).execute();
                int responseCode = response.code();
                if (responseCode == 200 && response.isSuccessful()) {
                    is = response.body().byteStream();
                    byte[] data = readStream(is);
                    is.close();
                    success = true;
                    // The return runs after finally, which closes the response. Because success is
                    // already true, finally does not close the stream a second time.
                    return new String(data, "utf-8");
                } else {
                    // Any non-200 status, including 5xx, is retried once through the EOF branch.
                    throw new EOFException();
                }
            } catch (EOFException e) {
                NetLog.info("NetUtil", "连接网络失败，正在重试 " + e.getMessage());
                i++;
            } catch (IOException e) {
                if (response != null && (response.code() >= 500 && response.code() <= 599)) { // 查看是否是服务不可用
                    throw new ServiceUnavailableException("Service Unavailable", response.header("Retry-After"));
                } else {
                    throw e;
                }
            } finally {
                if (response != null) {
                    response.close();
                }
                if (is != null && !success) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (i >= 2) {
            NetLog.debug("NetUtil", "连接服务器失败，请求重试次数： " + i);
        }
        // Reached only after two failed attempts.
        return null;
    }

    /**
     * Copies the stream into memory in 8192-byte chunks until read returns -1. An empty body
     * yields an empty array, and the caller remains responsible for closing the stream.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        byte[] buf = new byte[8192];
        while ((i = inputStream.read(buf, 0, buf.length)) != -1) {
            bo.write(buf, 0, i);
        }
        bo.flush();
        return bo.toByteArray();
    }
}
