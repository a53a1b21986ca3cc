/*
 * Implements KeyValueStore on one MMKV instance opened by file ID. Each keyed method first passes
 * its key to Preconditions.checkNotNull, then forwards to the matching MMKV encode, decode or
 * query call. Nothing else is held besides that single instance.
 */
package com.ximalaya.ting.android.car.base.storage;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.StringResources;
import com.ximalaya.ting.android.car.base.util.Preconditions;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;

public class MmkvStore implements KeyValueStore {

    private MMKV store;

    /**
     * With encrypt set, the AES password string resource is passed to MMKV as the crypt key;
     * otherwise the file is opened without one.
     */
    public MmkvStore(String fileName, boolean encrypt) {
        checkKey(fileName);
        if (encrypt) {
            String aesPwd = ResourceUtils.getString(StringResources.user_info_aes_password);
            store = MMKV.mmkvWithID(fileName, 2, aesPwd);
        } else {
            store = MMKV.mmkvWithID(fileName, 2);

        }
    }

    @Override
    public void putString(String key, String value) {
        checkKey(key);
        store.encode(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        checkKey(key);
        store.encode(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        checkKey(key);
        store.encode(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        checkKey(key);
        store.encode(key, value);
    }

    @Override
    public String getString(String key) {
        checkKey(key);
        return store.decodeString(key);
    }

    @Override
    public String getString(String key, String defValue) {
        checkKey(key);
        return store.decodeString(key, defValue);
    }

    @Override
    public int getInt(String key, int value) {
        checkKey(key);
        return store.decodeInt(key, value);
    }

    @Override
    public long getLong(String key, long value) {
        checkKey(key);
        return store.decodeLong(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        checkKey(key);
        return store.decodeBool(key, defValue);
    }

    @Override
    public boolean containsKey(String key) {
        checkKey(key);
        return store.containsKey(key);
    }

    @Override
    public void clear() {
        // clear is the only method without a key check. It wipes the stored data and then drops
        // the in-memory cache.
        store.clearAll();
        store.clearMemoryCache();
    }


    /**
     * Without a default argument, MMKV's built-in default is returned for a missing key.
     */
    @Override
    public long getLong(String key) {
        checkKey(key);
        return store.decodeLong(key);
    }

    @Override
    public boolean getBool(String key) {
        checkKey(key);
        return store.decodeBool(key);
    }

    @Override
    public void removeKeys(String[] keys) {
        // Only the array reference itself is checked here; its individual elements are not checked
        // before reaching MMKV.
        checkKey(keys);
        store.removeValuesForKeys(keys);
    }

    @Override
    public int valueSize(String key) {
        checkKey(key);
        return store.getValueSize(key);
    }


    /**
     * Takes Object so it serves the file name, single String keys and the String[] in removeKeys
     * alike.
     */
    private void checkKey(Object key) {
        Preconditions.checkNotNull(key);
    }
}
