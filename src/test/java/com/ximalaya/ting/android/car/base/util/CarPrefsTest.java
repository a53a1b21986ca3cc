/*
 * Checks that CarPrefs.getBoolean for the agreement key reads false when never written and after
 * false is stored, and true only once true is stored, with MMKV initialised on the test
 * application.
 */
package com.ximalaya.ting.android.car.base.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarPrefsTest {

    @Test
    public void refusedAgreementDoesNotCountAsSigned() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        String key = "user_agreement_have_signed";
        assertFalse(CarPrefs.getBoolean(key));
        CarPrefs.putBoolean(key, false);
        assertFalse(CarPrefs.getBoolean(key));
        CarPrefs.putBoolean(key, true);
        assertTrue(CarPrefs.getBoolean(key));
    }
}
