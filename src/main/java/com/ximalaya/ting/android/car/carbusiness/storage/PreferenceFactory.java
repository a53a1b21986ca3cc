package com.ximalaya.ting.android.car.carbusiness.storage;

import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.storage.MmkvStore;
import com.ximalaya.ting.android.car.base.util.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * One key-value store per file name, made on first use and shared after that. Like CarPrefs, a
 * store is encrypted unless the app is debuggable.
 */
public class PreferenceFactory {

    private static final Map<String, KeyValueStore> stores = new HashMap<>();

    public static synchronized KeyValueStore getStore(String name) {
        KeyValueStore store = stores.get(name);
        if (store == null) {
            store = new MmkvStore(name, !AppContext.isDebuggable());
            stores.put(name, store);
        }
        return store;
    }
}
