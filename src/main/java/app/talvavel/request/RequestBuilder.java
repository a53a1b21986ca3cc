/*
 * Builds and runs one HTTP call per RequestCall. newCall makes a RequestCall bound to this
 * builder, its setters return the call so they can be chained, and enqueue then picks post or get.
 * Each path goes through send, which adds the headers and derives the client. It then calls the
 * handler's onRequest and start before the call goes out. It ends with exactly one dispatch and
 * one complete on OkHttp's callback thread, not the main thread.
 */
package app.talvavel.request;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Makes the engine's calls. A call sends its params in the query of a GET, as the form of a POST,
 * or beside a POST's own body in the query; its reply reaches the handler as the body text through
 * dispatchProgress when the status is 2xx, else through dispatchResponse, and a network failure
 * through dispatchFailure.
 */
public class RequestBuilder {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public RequestCall newCall(String url) {
        return new RequestCall(url);
    }

    public class RequestCall {
        private final String url;
        /**
         * Starts as the shared client; passing null to client() makes send fall back to that
         * shared client again.
         */
        private OkHttpClient client = RequestUtil.defaultClient();
        private Map<String, String> headers;
        private Map<String, String> params;
        private String body;
        private RequestConfig options;

        RequestCall(String url) {
            this.url = url;
        }

        public RequestCall client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public RequestCall headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RequestCall params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestCall body(String body) {
            this.body = body;
            return this;
        }

        public RequestCall options(RequestConfig options) {
            this.options = options;
            return this;
        }

        /**
         * A POST when a body is set, otherwise a GET.
         */
        public void enqueue(ResponseHandler handler) {
            if (body != null) {
                post(handler);
            } else {
                get(handler);
            }
        }

        public void get(ResponseHandler handler) {
            send(new Request.Builder().url(withParams()).get(), handler);
        }

        public void post(ResponseHandler handler) {
            if (body != null) {
                // A JSON body goes with the params in the query, so a call with both sends each in
                // its own place.
                send(new Request.Builder().url(withParams()).post(RequestBody.create(JSON, body)), handler);
                return;
            }
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // String.valueOf turns a null value into the text "null" in the form.
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // Without a body the params go only into the form, and the url is used exactly as
            // given.
            send(new Request.Builder().url(url).post(form.build()), handler);
        }

        /**
         * The params set into the url's query; a name the url already holds is not repeated.
         */
        private HttpUrl withParams() {
            // HttpUrl.get throws IllegalArgumentException for a url that cannot be parsed, before
            // any handler callback runs.
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.setQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return builder.build();
        }

        private void send(Request.Builder request, final ResponseHandler handler) {
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // Headers with a null value are left out; header() replaces any earlier value
                    // of the same name.
                    if (entry.getValue() != null) {
                        request.header(entry.getKey(), entry.getValue());
                    }
                }
            }
            OkHttpClient httpClient = client != null ? client : RequestUtil.defaultClient();
            if (options != null) {
                // newBuilder keeps the base client's settings and pool, so per-call options do not
                // change the shared client. Redirects are set from the options whenever options
                // are given.
                OkHttpClient.Builder builder = httpClient.newBuilder().followRedirects(options.allowRedirect);
                // A zero or negative timeout keeps the client's own timeouts and adds no limit on
                // the whole call.
                if (options.timeoutMillis > 0) {
                    builder.callTimeout(options.timeoutMillis, TimeUnit.MILLISECONDS);
                }
                httpClient = builder.build();
            }
            // Both callbacks run before the call is queued, so they always come before any
            // dispatch.
            handler.onRequest(RequestBuilder.this);
            handler.start();
            httpClient.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.dispatchFailure(e);
                    handler.complete();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The whole body is read into memory here; an IOException while reading
                        // skips setStatusCode and goes to dispatchFailure.
                        String text = response.body() != null ? response.body().string() : null;
                        // The status must be set before isSuccessful, which judges by this code.
                        handler.setStatusCode(response.code());
                        if (handler.isSuccessful()) {
                            handler.dispatchProgress(text == null ? 0 : text.length(), text);
                        } else {
                            handler.dispatchResponse(response.code(), text);
                        }
                    } catch (IOException e) {
                        handler.dispatchFailure(e);
                    } finally {
                        // Closing in finally releases the connection on every path, and complete
                        // follows on every path.
                        response.close();
                        handler.complete();
                    }
                }
            });
        }
    }
}
