/*
 * Checks that a PayCallback hears PayModule's events only between onCreate and onDestroy. Album
 * 41, sent before, and album 43, sent after, are not recorded.
 */
package com.ximalaya.ting.android.car.carbusiness.module.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayCallbackTest {

    @Test
    public void paymentsReachCallbacksBetweenCreateAndDestroy() {
        List<String> heard = new ArrayList<>();
        PayCallback callback = new PayCallback() {
            @Override
            public void onPayAlbum(long albumId) {
                heard.add("album " + albumId);
            }

            @Override
            public void onPayVip() {
                heard.add("vip");
            }
        };
        PayApi hub = PayModule.getInstance();
        hub.onPayAlbum(41);
        callback.onCreate();
        // A repeated onCreate must not register twice, or "album 42" and "vip" would each appear
        // two times.
        callback.onCreate();
        hub.onPayAlbum(42);
        hub.onPayVip();
        callback.onDestroy();
        hub.onPayAlbum(43);

        assertEquals(Arrays.asList("album 42", "vip"), heard);
    }
}
