/*
 * Fetches the QR login picture from an HttpServer on a free local port. The server records the
 * decoded query parameters and answers with a 4×4 PNG and a qrcode_id header. After MMKV,
 * ApiClient and CommonRequest are initialised, the fetch runs and the test pumps the main looper
 * until a callback arrives. It then checks that the bitmap decoded, that the header value was
 * saved under QR_CODE_ID, and that the client_id and sig query parameters match what ParamSigner
 * computes over the same parameters.
 */
package com.ximalaya.ting.android.opensdk.login.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import app.net.sign.ParamSigner;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The QR login picture through the SDK's own request path (RequestFactory, AccessTokenBaseCall,
 * BaseCall, CommonRequest.delivery) against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class QrLoginRequestTest {

    @Test
    public void qrCodeIsFetchedSignedAndItsIdKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ApiClient.getInstance().init(app, AppInfo.getAppSecret());
        CommonRequest.getInstance().init(app);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real PNG is encoded so the response body can be decoded into a non-null Bitmap.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, String> query = new HashMap<>();
        // Port 0 lets the system pick a free port; backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each pair is split on its first "=" only, so a value that contains "=" stays whole;
            // both key and value are URL-decoded.
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            // This header value is what the fetch is expected to store under QR_CODE_ID.
            exchange.getResponseHeaders().add("qrcode_id", "qr-7");
            // The declared length equals the PNG's byte count, so the client reads the whole
            // image.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            AtomicReference<Object> result = new AtomicReference<>();
            // The URL uses the port the server was actually bound to.
            QrLoginRequest.fetchQrCodeBitmap(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/oauth2/qrcode",
                    QrLoginRequest.buildAuthParams(), new ResponseCallback<BitmapResponse>() {
                        @Override
                        public void onSuccess(BitmapResponse response) {
                            result.set(response);
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            result.set(errorResponse);
                        }
                    });
            long end = System.currentTimeMillis() + 5000;
            // Callbacks posted to the main looper run only when it is idled, so the loop idles and
            // sleeps until a result arrives or 5 s pass.
            while (result.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // If onError ran, the cast fails; if nothing arrived, getBitmap is called on null;
            // either way the test fails.
            assertNotNull(((BitmapResponse) result.get()).getBitmap());
        } finally {
            // The server is stopped in finally, so its port is released even when an assertion
            // fails.
            server.stop(0);
        }
        assertEquals("qr-7", SharedPreferencesUtil.getInstance(app).getString("QR_CODE_ID"));
        assertEquals("car-dg", query.get("client_id"));
        // The signer gets a copy, so nothing it does to its map can change query, whose sig is
        // read in the same assertion.
        Map<String, String> signed = new HashMap<>(query);
        assertEquals(ParamSigner.signWithoutToken("car-dg-secret", signed), query.get("sig"));
    }
}
