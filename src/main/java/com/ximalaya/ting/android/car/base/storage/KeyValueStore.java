/*
 * Typed key-value storage contract. It offers put and get for strings, ints, longs and booleans,
 * with getters that take a default and getters that don't. It also covers checking for a key, bulk
 * removal, clearing, and each value's stored size.
 */
package com.ximalaya.ting.android.car.base.storage;

public interface KeyValueStore {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);

    String getString(String key);

    String getString(String key, String defValue);

    int getInt(String key, int value);

    long getLong(String key, long value);

    boolean getBoolean(String key, boolean defValue);

    boolean containsKey(String key);

    void clear();

    void removeKeys(String[] keys);

    long getLong(String key);

    boolean getBool(String key);

    int valueSize(String key);
}
