/*
 * Keeps the collected radios as a list of RadioCollectWrapper entries, stored as JSON under one
 * key of a KeyValueStore and loaded asynchronously when the object is built. Adds, removes,
 * replacements and merges change the in-memory list first and then serialize it through
 * saveRadioList. Listeners are notified only from the save callback, posted to the main thread, so
 * a failed serialization means no store write and no notification. Radios are matched by getId
 * throughout, and new ones go to the front. The list is capped at 100 on add, and a new radio
 * starts selected only while fewer than getMaxSelectedCount entries are selected.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.radio;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.car.carbusiness.params.ParcelableUtils;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RadioCollectServiceImpl implements RadioCollectService {
    private List<RadioCollectListener> listeners = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<RadioCollectWrapper> radioList = new ArrayList<>();
    /**
     * Holds both the serialized list under key_collect_radio and the optional
     * key_max_selected_count setting.
     */
    private KeyValueStore preferences = PreferenceFactory.getStore("ting_car_radio_data");

    public RadioCollectServiceImpl() {
        // The load finishes later, so right after construction the list may still be the empty
        // initial ArrayList. Radios added during that window are kept by the merge in
        // loadRadioList.
        loadRadioList();
    }

    @Override
    public void notifyListeners() {
        // A null or empty list returns before saving, so a list that has become empty is neither
        // written again here nor announced with code 4100.
        if (radioList == null || radioList.isEmpty()) {
            return;
        }

        Log.v("DevCollectMMM", "radioList size:" + radioList.size());

        saveRadioList(new RadioSaveCallback() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (RadioCollectListener listener : listeners) {
                            // 4100: 收藏列表整体刷新
                            listener.onCollectChanged(4100, -1);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void addListener(RadioCollectListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(RadioCollectListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private void loadRadioList() {
        String json = preferences.getString("key_collect_radio");

        // With nothing stored, the current list is left as it is, including the initial empty
        // ArrayList.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        JsonUtils.fromJsonAsync(json, new ResponseCallback<List<RadioCollectWrapper>>() {

            @Override
            public void onSuccess(List<RadioCollectWrapper> result) {
                // The parsed list replaces the current one, keeping entries added while loading
                // in front. A null result becomes an empty LinkedList.
                List<RadioCollectWrapper> current = radioList;
                radioList = result;

                if (radioList == null) {
                    radioList = new LinkedList<>();
                }

                // Example: the current list holds A, and the parsed list holds B then A; the
                // result is A then B, because A is already collected and is skipped. Duplicates
                // inside the parsed list are dropped as well, since isCollected checks the merged
                // list as it grows. No 100-entry cap is applied here, and only a merge is saved; a
                // plain replacement is not.
                if (current != null && !current.isEmpty()) {
                    List<RadioCollectWrapper> loaded = radioList;
                    radioList = new LinkedList<>(current);
                    for (RadioCollectWrapper wrapper : loaded) {
                        if (!isCollected(wrapper.getRadio())) {
                            radioList.add(wrapper);
                        }
                    }
                    saveRadioList(null);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // A parse error keeps the current list; only a null list is replaced by an empty
                // one.
                if (radioList == null) {
                    radioList = new LinkedList<>();
                }
            }
        });
    }

    @Override
    public boolean isCollected(IOTRadio radio) {
        if (radioList == null || radio == null) {
            return false;
        }

        // A linear scan that compares ids only, so two different radio objects with the same id
        // count as the same radio.
        for (RadioCollectWrapper wrapper : radioList) {
            if (wrapper.getRadio().getId() == radio.getId()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void addRadio(IOTRadio radio) {
        if (radioList == null || radio == null) {
            return;
        }

        // A radio whose id is already present returns early, without saving or notifying.
        for (RadioCollectWrapper wrapper : radioList) {
            if (wrapper.getRadio().getId() == radio.getId()) {
                return;
            }
        }

        // Computed before the insert, so the new entry is measured against the old list. With the
        // default maximum of 11 and 11 entries selected, the new radio goes in unselected.
        boolean isReachedMax = reachedMaxSelectedCount();
        // The wrapper holds what ParcelableUtils.deepCopyParcelable returns rather than the
        // caller's object. Following the argument order used in getRadioList, it gets order number
        // 0 and is not marked top.
        radioList.add(0, new RadioCollectWrapper(ParcelableUtils.deepCopyParcelable(radio), !isReachedMax, 0, false));

        // Inserting at the front and then dropping index 100 removes the tail entry: a list of 100
        // grows to 101 and its last entry is dropped.
        if (radioList.size() > 100) {
            radioList.remove(100);
        }

        saveRadioList(new RadioSaveCallback() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (RadioCollectListener listener : listeners) {
                            // 4097: 新增收藏
                            listener.onCollectChanged(4097, radio.getId());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void removeRadio(IOTRadio radio) {
        if (radioList == null || radioList.isEmpty() || radio == null) {
            return;
        }

        for (Iterator<RadioCollectWrapper> iterator = radioList.iterator(); iterator.hasNext(); ) {
            RadioCollectWrapper wrapper = iterator.next();

            // Null entries are skipped rather than compared, and only the first entry with a
            // matching id is removed.
            if (wrapper == null) {
                continue;
            }

            if (wrapper.getRadio().getId() == radio.getId()) {
                iterator.remove();
                break;
            }
        }

        // Saving and the 4098 notice happen even when no entry matched the id.
        saveRadioList(new RadioSaveCallback() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (RadioCollectListener listener : listeners) {
                            // 4098: 取消收藏
                            listener.onCollectChanged(4098, radio.getId());
                        }
                    }
                });
            }
        });
    }

    @Override
    public List<RadioCollectWrapper> getRadioList() {
        // loadRadioList only starts an asynchronous parse, so this call still copies the list as
        // it is now, often empty. The loaded entries appear on a later call.
        if (radioList == null || radioList.isEmpty()) {
            loadRadioList();
        }

        // Callers get a new ArrayList of new wrappers, so adding, removing or changing wrapper
        // fields in it leaves the internal list alone; setRadioList writes changes back.
        List<RadioCollectWrapper> radios = new ArrayList<>();
        for (RadioCollectWrapper wrapper : radioList) {
            RadioCollectWrapper radioCollectWrapper = new RadioCollectWrapper(ParcelableUtils.deepCopyParcelable(wrapper.getRadio()), wrapper.isSelected(), wrapper.getOrderNum(), wrapper.getIsTop());
            radios.add(radioCollectWrapper);
        }
        return radios;
    }

    @Override
    public void setRadioList(List<RadioCollectWrapper> originalList) {
        // The caller's list object itself becomes the internal list, and the change is saved
        // without notifying listeners.
        radioList = originalList;

        saveRadioList(null);
    }

    private void saveRadioList(RadioSaveCallback callback) {
        // On success the JSON replaces the stored value and then the callback runs. On error
        // nothing is stored and the callback is never called.
        JsonUtils.toJsonAsync(radioList, new ResponseCallback<String>() {

            @Override
            public void onSuccess(String result) {
                preferences.putString("key_collect_radio", result);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ErrorResponse error) {

            }
        });
    }

    /**
     * 最大电台选中数
     */
    public int getMaxSelectedCount() {
        // A missing value reads as -1, and any negative value falls back to 11. A stored 0 makes
        // every newly added radio unselected.
        int count = preferences.getInt("key_max_selected_count", -1);
        if (count < 0) {
            return 11;
        }

        return count;
    }

    private boolean reachedMaxSelectedCount() {
        int max = getMaxSelectedCount();
        int selectedCount = 0;

        for (RadioCollectWrapper wrapper : radioList) {
            if (wrapper.isSelected()) {
                selectedCount++;
            }
        }

        // Example: a maximum of 11 with 10 selected gives false, so the next added radio is
        // selected; with 11 selected it gives true.
        return selectedCount >= max;
    }
}
