/*
 * Drives LoginManager's SMS login against an in-memory HttpProvider that records every request in
 * order and answers it from a map of canned JSON replies. The login helper starts one login and
 * pumps the main looper until a callback arrives. The test first checks the three requests of a
 * successful login and the returned user. It then changes only the verify reply and checks the
 * failure message.
 */
package com.ximalaya.ting.android.loginservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.k.HttpProvider;
import com.ximalaya.ting.android.loginservice.k.LoginError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * SMS login: the code is verified, then the user logs in with the returned key and a fresh nonce.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * POST replies are keyed by the URL tail from "mobile/" on; every GET is answered from the
     * single key "nonce".
     */
    private final Map<String, String> replies = new HashMap<>();
    /**
     * Requests are recorded as strings in the order made and are never cleared, so a second login
     * appends after the first three.
     */
    private final List<String> calls = new ArrayList<>();

    private final HttpProvider provider = new HttpProvider() {
        @Override
        public String get(String url, Map<String, String> params) {
            // Any digits after "nonce/" are cut off so the recorded URL stays comparable between
            // runs, e.g. ".../mobile/nonce/123" becomes ".../mobile/nonce".
            calls.add(url.replaceAll("nonce/\\d+", "nonce"));
            return replies.get("nonce");
        }

        @Override
        public String post(String url, Map<String, String> params) {
            // A TreeMap sorts the parameters by key, so the string is stable, e.g. "{code=1234,
            // mobile=13800000000}".
            calls.add(url + " " + new java.util.TreeMap<>(params));
            return replies.get(url.substring(url.lastIndexOf("mobile/")));
        }

        @Override
        public Context getContext() {
            return null;
        }
    };

    /**
     * Returns the LoginInfoModelNew on success, the LoginError on failure, or null if no callback
     * arrives within 5 s.
     */
    private Object login(Activity activity) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // The singleton is re-initialised with the recording provider before each login.
        LoginManager.getInstance().init(activity, provider);
        LoginManager.getInstance().login(activity, "13800000000", "1234", new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoModelNew loginInfo, LoginContext loginContext) {
                result.set(loginInfo);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(LoginError error) {
                result.set(error);
            }
        });
        // Under Robolectric, main-looper tasks run only when the looper is idled, so the loop
        // idles it and sleeps briefly until a callback sets the result or 5 s pass.
        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result.get();
    }

    @Test
    public void smsCodeIsVerifiedThenTheKeyLogsIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        replies.put("mobile/sms/verify", "{\"ret\":0,\"bizKey\":\"key-1\"}");
        replies.put("nonce", "{\"ret\":0,\"nonce\":\"n-9\"}");
        replies.put("mobile/login/quick/v1", "{\"ret\":0,\"uid\":42,\"token\":\"t-1\"}");
        LoginInfoModelNew info = (LoginInfoModelNew) login(activity);
        assertEquals(42, info.getUid());
        assertEquals("t-1", info.getToken());
        // The bizKey from the verify reply is then sent as smsKey, and the nonce from the GET is
        // sent as nonce.
        assertEquals("https://passport.service.example/mobile/sms/verify {code=1234, mobile=13800000000}", calls.get(0));
        assertEquals("https://passport.service.example/mobile/nonce", calls.get(1));
        assertEquals("https://passport.service.example/mobile/login/quick/v1 {mobile=13800000000, nonce=n-9, smsKey=key-1}", calls.get(2));

        // A non-zero ret from verify must end in onFailure, with the reply's msg as the error
        // message.
        replies.put("mobile/sms/verify", "{\"ret\":3,\"msg\":\"wrong code\"}");
        assertEquals("wrong code", ((LoginError) login(activity)).getMessage());
    }
}
