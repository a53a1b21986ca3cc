/*
 * Checks, under Robolectric, that after the module is initialised with the application context,
 * EncryptUtil signs a parameter map and returns a stable 32-character device id.
 */
package com.ximalaya.ting.android.encryptservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.ximalaya.ting.android.car.xmencrypt.XmEncryptModule;
import com.ximalaya.ting.android.opensdk.util.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The start-up module loads the native library; the common signature and the device id come from
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptUtilTest {

    @Test
    public void moduleLoadsLibraryThatSignsAndIdentifiesTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        XmEncryptModule.getInstance().init(context);
        EncryptUtil util = EncryptUtil.getInstance(context);

        Map<String, String> params = new HashMap<>();
        params.put("ts", "1700000000");
        params.put("appId", "9998");
        params.put("empty", "");
        // The expected value means the signature is the MD5 hex of the non-empty parameters,
        // sorted by key and joined with "&": "empty" is dropped and appId comes before ts.
        String sig = util.getCommonSignature(context, params);
        assertEquals(Md5Utils.md5Hex("appId=9998&ts=1700000000"), sig);
        // The call also writes its result back into the caller's map under "signature".
        assertEquals(sig, params.get("signature"));

        String id = util.getXID(context);
        // Thirty-two characters is the length of an MD5 hex string; the id must match on a second
        // call and must not be the MD5 of an empty input.
        assertEquals(32, id.length());
        assertEquals(id, util.getXID(context));
        assertNotEquals(Md5Utils.md5Hex(""), id);
    }
}
