/*
 * Holds the local play history as a process-wide singleton in three in-memory lists, each newest
 * first and mirrored as JSON into one key-value store. Full records and played track ids are
 * capped at 50 entries, and radio ids at 10. The constructor starts asynchronous loads that append
 * the stored entries, so until they finish the lists hold only what was added since. Every add
 * removes earlier equal entries, inserts at the front, trims the tail and then starts an
 * asynchronous save. The same store also keeps the last play index, the last play list and a
 * serialized live play queue.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlaySuccessCallback;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocalHistoryCache {

    /**
     * Backing store for every key this class reads or writes.
     */
    private KeyValueStore store;
    /**
     * Newest first, at most 50 entries after each add; persisted under key_local_play_history.
     */
    private List<IOTHistoryPlayRecordFull> playHistory;
    /**
     * Track ids of played records, newest first, at most 50; kept in step with playHistory by
     * addPlayHistory.
     */
    private List<Long> playIds;
    /**
     * Radio ids, newest first, at most 10, which matches the limit reported by
     * getRadioHistoryPage.
     */
    private List<Long> radioPlayHistory;

    /**
     * The holder class is initialized on the first getInstance call, so the instance and its store
     * loads are created lazily, once, under JVM class-initialization locking.
     */
    private static class CacheHolder {
        private static final LocalHistoryCache instance = new LocalHistoryCache();
    }

    private LocalHistoryCache() {
        store = PreferenceFactory.getStore("ting_car_history_data");
        playHistory = new ArrayList<IOTHistoryPlayRecordFull>();
        playIds = new ArrayList<Long>();
        radioPlayHistory = new ArrayList<Long>();
        // Each load appends the decoded array to its list; null data or a decode error leaves the
        // list unchanged.
        JsonUtils.fromJsonAsync(store.getString("key_local_play_history"), new ResponseCallback<IOTHistoryPlayRecordFull[]>() {
            @Override
            public void onSuccess(IOTHistoryPlayRecordFull[] data) {
                if (data != null) {
                    playHistory.addAll(Arrays.asList(data));
                }
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
        JsonUtils.fromJsonAsync(store.getString("key_local_radio_play_history"), new ResponseCallback<Long[]>() {
            @Override
            public void onSuccess(Long[] data) {
                if (data != null) {
                    radioPlayHistory.addAll(Arrays.asList(data));
                }
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
        JsonUtils.fromJsonAsync(store.getString("key_local_play_id_list"), new ResponseCallback<Long[]>() {
            @Override
            public void onSuccess(Long[] data) {
                if (data != null) {
                    playIds.addAll(Arrays.asList(data));
                }
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }

    public static LocalHistoryCache getInstance() {
        return CacheHolder.instance;
    }

    public void saveLastPlayIndex(int i) {
        store.putInt("key_last_play_index", i);
    }

    /**
     * Returns 0 when no index has been saved yet.
     */
    public int getLastPlayIndex() {
        return store.getInt("key_last_play_index", 0);
    }

    /**
     * Serialization runs asynchronously, so the stored list updates only after onSuccess; failures
     * are dropped silently.
     */
    public void saveLastPlayList(CommonTrackList track) {
        JsonUtils.toJsonAsync(track, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                store.putString("key_last_play_list", data);
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }

    /**
     * Hands the caller's callback straight to the decoder, so the caller sees whatever it yields
     * for a missing key.
     */
    public void fetchLastPlayList(ResponseCallback<CommonTrackList<Track>> callback) {
        JsonUtils.fromJsonAsync(store.getString("key_last_play_list"), callback);
    }

    /**
     * Example: with 10 stored ids and a new id, the list grows to 11 and the loop removes 1 from
     * the tail. If the id was already present it is removed first, so the size stays at 10.
     */
    public void addRadioHistory(IOTRadio radio) {
        Iterator<Long> iterator = this.radioPlayHistory.iterator();
        while (iterator.hasNext()) {
            Long id = iterator.next();
            if (id.longValue() == radio.getId()) {
                iterator.remove();
            }
        }
        radioPlayHistory.add(0, radio.getId());
        if (radioPlayHistory.size() > 10) {
            int size = radioPlayHistory.size();
            for (int index = 0; index < size - 10; index++) {
                radioPlayHistory.remove(radioPlayHistory.size() - 1);
            }
        }
        saveLocalRadioHistory();
    }

    /**
     * Matches by isSameHistoryPlayRecord rather than identity. Matches are collected into a set
     * first so the list is not modified while it is being iterated. Null or empty input returns
     * without saving.
     */
    public void removePlayHistory(List<IOTHistoryPlayRecordFull> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        Set<IOTHistoryPlayRecordFull> deleteRecord = new HashSet<>();
        for (IOTHistoryPlayRecordFull removeRecord : records) {
            for (IOTHistoryPlayRecordFull history : playHistory) {
                if (history == null) {
                    continue;
                }
                // Every stored record matching any requested record is deleted, including
                // duplicates.
                if (history.isSameHistoryPlayRecord(history, removeRecord)) {
                    deleteRecord.add(history);
                }
            }
        }
        playHistory.removeAll(deleteRecord);
        saveLocalPlayHistory();
    }

    /**
     * Clears memory only; the stored JSON keeps the old entries until the next add or remove
     * triggers a save.
     */
    public void clearPlayHistory() {
        playHistory.clear();
    }

    /**
     * Example: with 50 stored records and a new one not yet present, the size becomes 51 and one
     * record is cut from the tail. The track id is then moved to the front of playIds as well.
     */
    public void addPlayHistory(IOTHistoryPlayRecordFull record) {
        Iterator<IOTHistoryPlayRecordFull> iterator = playHistory.iterator();
        while (iterator.hasNext()) {
            IOTHistoryPlayRecordFull history = iterator.next();
            if (history.isSameHistoryPlayRecord(history, record)) {
                iterator.remove();
            }
        }
        playHistory.add(0, record);
        if (playHistory.size() > 50) {
            int size = playHistory.size();
            for (int index = 0; index < size - 50; index++) {
                playHistory.remove(playHistory.size() - 1);
            }
        }
        // Keeps the id list in step with the record list before both are persisted.
        addPlayId(record);
        saveLocalPlayHistory();
    }

    /**
     * Deduplicates by track id value, so getTrackId must not be null here.
     */
    public void addPlayId(IOTHistoryPlayRecordFull record) {
        Iterator<Long> iterator = playIds.iterator();
        while (iterator.hasNext()) {
            Long id = iterator.next();
            if (id.longValue() == record.getTrackId().longValue()) {
                iterator.remove();
            }
        }
        playIds.add(0, record.getTrackId());
        if (playIds.size() > 50) {
            int size = playIds.size();
            for (int index = 0; index < size - 50; index++) {
                playIds.remove(playIds.size() - 1);
            }
        }
        saveLocalPlayIds();
    }

    /**
     * Returns the live list, not a copy; changes by the caller alter the cache and are persisted
     * on the next save.
     */
    public List<Long> getPlayIds() {
        return playIds;
    }

    /**
     * Always a single page that exposes the live radio list, with total equal to its current size
     * and offset 0.
     */
    public IOTPage<Long> getRadioHistoryPage() {
        IOTPage<Long> page = new IOTPage<Long>();
        page.setItems(radioPlayHistory);
        page.setTotal(radioPlayHistory.size());
        page.setOffset(0);
        page.setLimit(10);
        return page;
    }

    private void saveLocalPlayHistory() {
        // Serializes a snapshot copy, so later changes to playHistory while the async job runs do
        // not reach this save; a null result is not written.
        JsonUtils.toJsonAsync(new ArrayList<IOTHistoryPlayRecordFull>(playHistory), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (data != null) {
                    store.putString("key_local_play_history", data);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }

    private void saveLocalRadioHistory() {
        // Serializes the list itself rather than a snapshot copy.
        JsonUtils.toJsonAsync(radioPlayHistory, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (data != null) {
                    store.putString("key_local_radio_play_history", data);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }

    /**
     * Persists the current state of the LivePlayQueue singleton, to be read back by
     * restorePlayLiveModule.
     */
    public void savePlayLiveModule() {
        JsonUtils.toJsonAsync(LivePlayQueue.getInstance(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String module) {
                store.putString("key_play_live_module", module);
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }

    /**
     * On success the stored state is copied into the existing singleton. The callback fires only
     * when a non-null queue was decoded, and nothing is reported on error.
     */
    public void restorePlayLiveModule(PlaySuccessCallback callback) {
        JsonUtils.fromJsonAsync(store.getString("key_play_live_module"), new ResponseCallback<LivePlayQueue>() {
            @Override
            public void onSuccess(LivePlayQueue module) {
                if (module != null) {
                    LivePlayQueue.getInstance().copyFrom(module);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }

    private void saveLocalPlayIds() {
        // Copies the ids before the async serialization, as saveLocalPlayHistory does for records.
        JsonUtils.toJsonAsync(new ArrayList<Long>(playIds), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (data != null) {
                    store.putString("key_local_play_id_list", data);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }
}
