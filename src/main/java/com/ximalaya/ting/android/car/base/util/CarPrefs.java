/*
 * Static facade over one key-value store named ting_car_data; every getter and setter passes
 * straight through to it. The store is built when the class loads, which in turn loads AppContext
 * and calls isDebuggable, so a context must be available by then.
 */
package com.ximalaya.ting.android.car.base.util;

import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.storage.MmkvStore;

public class CarPrefs {

    /**
     * The second argument is the negation of AppContext.isDebuggable, fixed for the life of the
     * process.
     */
    final private static KeyValueStore store = new MmkvStore("ting_car_data", !AppContext.isDebuggable());

    public static int getInt(String key, int value) {
        return store.getInt(key, value);
    }

    public static void putInt(String key, int value) {
        store.putInt(key, value);
    }

    public static String getString(String key) {
        return store.getString(key);
    }

    public static long getLong(String key, long defVal) {
        return store.getLong(key, defVal);
    }

    public static void putLong(String key, long value) {
        store.putLong(key, value);
    }

    /**
     * The stored value; a key never stored reads false.
     */
    public static boolean getBoolean(String key) {
        return store.getBool(key);
    }

    public static void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean defVal) {
        return store.getBoolean(key, defVal);
    }

    public static void putString(String key, String data) {
        store.putString(key, data);
    }

    public static String getString(String key, String value) {
        return store.getString(key, value);
    }

    public static int getStoredType(String key) {
        // Returns the store's valueSize result for the key unchanged.
        return store.valueSize(key);
    }
}
