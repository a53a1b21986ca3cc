/*
 * Keeps per-key lists of radio items in memory behind one shared instance, and each entry counts
 * as fresh for thirty minutes after its last put. put inserts or refreshes an entry and stamps it
 * with the current time. getCachedRadios returns a copy of a fresh entry's list, or an empty list.
 * Reads never evict expired entries; only clear, reset and removeInvalid shrink the list.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.cache;

import android.text.TextUtils;

import com.ximalaya.ting.android.car.business.model.RadioCommonMultiItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RadioCache {

    /**
     * Searched linearly by key on every call; put, clear and removeInvalid lock on the instance
     * while they change it.
     */
    private List<CacheEntry> cacheEntries = new ArrayList<>();

    /**
     * The instance is created when InstanceHolder is first loaded, which happens on the first call
     * here.
     */
    public static RadioCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public List<RadioCommonMultiItem> getCachedRadios(String key) {
        for (CacheEntry entry : cacheEntries) {
            if (TextUtils.equals(entry.getKey(), key)) {
                // 30 * 60 * 1000 = 1,800,000 ms; an entry put at 0 ms is still returned at
                // 1,799,999 ms and is treated as expired at 1,800,000 ms.
                if (System.currentTimeMillis() - entry.getTimestamp() < 30 * 60 * 1000) {
                    // Copies the outer list so callers can change it without touching the cache;
                    // the items themselves are shared.
                    return new ArrayList<>(entry.getRadios());
                } else {
                    // Stops at the first matching key whether it is fresh or expired, and falls
                    // through to the empty result.
                    break;
                }
            }
        }

        return new ArrayList<>();
    }

    /**
     * 删除无效的
     */
    public synchronized void removeInvalid() {
        Iterator<CacheEntry> iterator = cacheEntries.iterator();
        while (iterator.hasNext()) {
            CacheEntry entry = iterator.next();
            // TextUtils.equals matches null only with null, so an entry whose key is null is kept.
            if (TextUtils.equals(entry.getKey(), "")) {
                iterator.remove();
            }
        }
    }

    public void reset() {
        clear();
    }

    public synchronized void put(String key, List<RadioCommonMultiItem> radios) {
        boolean exist = false;
        // There is no break, so every entry with this key is updated; the caller's list is stored
        // by reference rather than copied.
        for (CacheEntry entry : cacheEntries) {
            if (TextUtils.equals(key, entry.getKey())) {
                entry.setRadios(radios);
                entry.setTimestamp(System.currentTimeMillis());
                exist = true;
            }
        }

        if (!exist) {
            cacheEntries.add(new CacheEntry(key, System.currentTimeMillis(), radios));
        }
    }

    public synchronized void clear() {
        cacheEntries.clear();
    }

    private static final class InstanceHolder {
        private static final RadioCache INSTANCE = new RadioCache();
    }

    private static class CacheEntry {
        private String key;
        private long timestamp;
        private List<RadioCommonMultiItem> radios = new ArrayList<>();

        public CacheEntry(String key, long timestamp, List<RadioCommonMultiItem> radios) {
            this.key = key;
            this.timestamp = timestamp;
            this.radios = radios;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getKey() {
            return key;
        }

        public List<RadioCommonMultiItem> getRadios() {
            return radios;
        }

        public CacheEntry setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public void setRadios(List<RadioCommonMultiItem> radios) {
            this.radios = radios;
        }
    }
}
