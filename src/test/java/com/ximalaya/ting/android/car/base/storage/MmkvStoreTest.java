/*
 * Checks MmkvStore, a named key-value store opened after MMKV.initialize, through typed puts and
 * gets with and without defaults, key removal and clearing. All three tests open the same
 * "test_store" name, and two of them read back through a second instance on that name to show the
 * data is not held by one object alone. A null key must make putString throw.
 */
package com.ximalaya.ting.android.car.base.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MmkvStoreTest {

    @Test
    public void valuesRoundTripAndMissingKeysGiveDefaults() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MmkvStore store = new MmkvStore("test_store", false);
        // A missing key gives null from the one-argument getString and the supplied default from
        // the two-argument getters.
        assertNull(store.getString("name"));
        assertEquals("none", store.getString("name", "none"));
        assertEquals(7, store.getInt("count", 7));
        assertFalse(store.containsKey("name"));

        store.putString("name", "abc");
        store.putInt("count", 3);
        store.putLong("time", 42L);
        store.putBoolean("flag", true);
        assertEquals("abc", store.getString("name"));
        assertEquals(3, store.getInt("count", 7));
        assertEquals(42L, store.getLong("time", 0L));
        assertTrue(store.getBoolean("flag", false));
        assertTrue(store.getBool("flag"));
        assertEquals(3, store.valueSize("name"));

        // A second store on the same file sees the values.
        assertEquals("abc", new MmkvStore("test_store", false).getString("name"));

        // Both names go in one call while "time" stays, as the checks after it show.
        store.removeKeys(new String[]{"name", "count"});
        assertFalse(store.containsKey("name"));
        // The removed int falls back to the default 7 rather than the 3 written before.
        assertEquals(7, store.getInt("count", 7));
        assertTrue(store.containsKey("time"));
    }

    @Test
    public void clearDropsTheStoredValues() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MmkvStore store = new MmkvStore("test_store", false);
        store.putString("name", "abc");
        store.clear();
        assertFalse(store.containsKey("name"));
        // A fresh instance on the same name also reads null, so clear reaches the stored data, not
        // only this object.
        assertNull(new MmkvStore("test_store", false).getString("name"));
    }

    @Test
    public void nullKeyIsRejected() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MmkvStore store = new MmkvStore("test_store", false);
        try {
            // Any RuntimeException passes; reaching fail() means the null key was accepted.
            store.putString(null, "x");
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
