/*
 * Sends StringApi.fetchString requests through the app's client to a local com.sun HttpServer and
 * checks what arrives and what comes back. setUp points ApiUrls at that server, sets up MMKV,
 * ApiClient and CommonRequest with a fixed device id, and stores an initial token. Each test first
 * queues replies, then calls fetch, then inspects the recorded queries. Together the tests cover
 * the common parameters and signature, a single refresh-and-retry on a rejected token, and how
 * error bodies are turned into ErrorResponse fields.
 */
package com.ximalaya.ting.android.car.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.carbusiness.remote.StringApi;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.login.request.RefreshTokenRequest;
import com.ximalaya.ting.android.opensdk.util.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The car server's request path (ApiClient, AccessTokenCall, BaseCall) against a server on
 * 127.0.0.1 that answers from a script and records the query of each request.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessTokenCallTest {

    /**
     * Created on a free port in each setUp and stopped in tearDown.
     */
    private HttpServer server;
    /**
     * Scripted replies as status and body strings; each request takes the head, so every request
     * needs its reply queued beforehand, in request order.
     */
    private final Deque<String[]> replies = new ArrayDeque<>();
    private final List<Map<String, String>> queries = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the chosen port is read back for baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new TreeMap<>();
            // Splits on & and then on the first = only, so a value holding = stays whole; both
            // sides are URL-decoded before they are stored.
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            String[] reply;
            // Synchronized on the test instance, so each recorded query is paired with the reply
            // it is answered with.
            synchronized (this) {
                queries.add(query);
                reply = replies.poll();
            }
            byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count rather than the character count, so
            // non-ASCII bodies are sent whole.
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ApiUrls.ApiHosts.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/iot";

        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ApiClient.getInstance().init(app, AppInfo.getAppSecret());
        ApiClient.getInstance().setHttpsEnabled(false);
        CommonRequest.getInstance().init(app);
        CommonRequest.getInstance().setDeviceId(app, "car-sn-1");
        CommonRequest.getInstance().setTokenStateChange(null);
        // The token the first request is expected to carry as access_token.
        AccessTokenStore.getInstance().saveToken("old-token", "refresh", 7200, "42");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void reply(int status, String body) {
        replies.add(new String[]{String.valueOf(status), body});
    }

    /** What the callback got: the result, or the ErrorResponse. */
    private static Object fetch() throws InterruptedException {
        // Starts the request, then drains the main looper and sleeps 5 ms in turn until the
        // callback has set a result or 5 seconds pass. Results posted to the main looper arrive
        // only through these idle calls. On timeout it returns null.
        AtomicReference<Object> result = new AtomicReference<>();
        StringApi.fetchString(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                result.set(s);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                result.set(errorResponse);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result.get();
    }

    /** The server's check: HMAC-SHA1 of the Base64 of "k=v&..." (sorted, without sig), as MD5 hex. */
    private static String expectedSig(Map<String, String> query) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
            // sig is left out and keys are taken in sorted order; for example {b=2, a=1, sig=x}
            // yields "a=1&b=2" before Base64.
            if (!e.getKey().equals("sig")) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("car-dg-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String encoded = Base64.getEncoder().encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8));
        // Hex MD5 of the raw HMAC bytes, which is what the request must carry as sig.
        return Md5Utils.md5Hex(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void apiRequestCarriesCommonParamsTokenAndSignature() throws Exception {
        // The body is a JSON string literal and the result is expected without quotes, so the
        // client must parse the body as JSON rather than pass it through.
        reply(200, "\"2024-05-01\"");
        assertEquals("2024-05-01", fetch());

        Map<String, String> query = queries.get(0);
        assertEquals("car-dg", query.get("app_key"));
        assertEquals("com.ximalaya.ting.android.car.dg", query.get("pack_id"));
        assertEquals("car-sn-1", query.get("device_id"));
        assertEquals("2", query.get("client_os_type"));
        assertTrue(query.containsKey("sdk_version") && query.containsKey("app_version") && query.containsKey("app_version_code"));
        assertEquals("old-token", query.get("access_token"));
        // The recomputed value matches only if every other parameter was signed exactly as it was
        // sent.
        assertEquals(expectedSig(query), query.get("sig"));
    }

    @Test
    public void invalidTokenIsRefreshedAndTheRequestRetriedOnce() throws Exception {
        // Only the sync refresh saves a token, so new-token in the second request shows that the
        // retry path used it.
        CommonRequest.getInstance().setTokenStateChange(new CommonRequest.ITokenStateChange() {
            @Override
            public boolean getTokenByRefreshAsync() {
                return false;
            }

            @Override
            public boolean getTokenByRefreshSync() {
                AccessTokenStore.getInstance().saveToken("new-token", "refresh", 7200, "42");
                return true;
            }

            @Override
            public void tokenLosted() {
            }
        });
        // The first reply rejects the token with error 206; the second answers the retry.
        reply(401, "{\"status\":401,\"error\":\"206\",\"message\":\"token invalid\"}");
        reply(200, "\"done\"");
        assertEquals("done", fetch());
        assertEquals(2, queries.size());
        assertEquals("old-token", queries.get(0).get("access_token"));
        assertEquals("new-token", queries.get(1).get("access_token"));
        // The retry is signed again after the token changed.
        assertEquals(expectedSig(queries.get(1)), queries.get(1).get("sig"));

        // Still refused after the retry: the login-expired notice goes out and 5003 is reported.
        AtomicBoolean expired = new AtomicBoolean();
        RefreshTokenRequest.getInstance().setLoginExpireListener(() -> expired.set(true));
        // Both the first try and its single retry are refused, which makes two more queries, four
        // in all, before 5003 is reported.
        reply(401, "{\"status\":401,\"error\":\"5003\",\"message\":\"expired\"}");
        reply(401, "{\"status\":401,\"error\":\"5003\",\"message\":\"expired\"}");
        ErrorResponse error = (ErrorResponse) fetch();
        assertEquals(5003, error.getStatus());
        assertEquals("expired", error.getMessage());
        // Drained once more in case the expire notice was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(expired.get());
        assertEquals(4, queries.size());
    }

    @Test
    public void errorBodiesAreParsedIntoErrorResponses() throws Exception {
        // A 1004 error code from the body is kept as it is.
        reply(400, "{\"status\":400,\"error\":\"1004\",\"message\":\"already bound\"}");
        ErrorResponse error = (ErrorResponse) fetch();
        assertEquals("1004", error.getError());
        assertEquals("already bound", error.getMessage());

        reply(400, "{\"status\":400,\"error\":\"604\",\"message\":\"busy\"}");
        // For a 604 body the test expects error "3" instead of the body's code.
        assertEquals("3", ((ErrorResponse) fetch()).getError());

        reply(500, "{\"status\":500,\"error\":\"Internal Server Error\",\"message\":\"boom\"}");
        error = (ErrorResponse) fetch();
        // For a 500 body the status becomes -1, while the message is still taken from the body.
        assertEquals(-1, error.getStatus());
        assertEquals("boom", error.getMessage());

        reply(502, "<html>bad gateway</html>");
        // A body that is not JSON ends up with status 1009.
        assertEquals(1009, ((ErrorResponse) fetch()).getStatus());
    }
}
