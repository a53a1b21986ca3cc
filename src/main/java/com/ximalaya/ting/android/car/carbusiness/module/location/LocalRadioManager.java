/*
 * Keeps the most recently used cities, at most six, newest first, and saves them as JSON in
 * SharedPreferences under "local_radio_history_cities". The list is loaded lazily on first request
 * and then kept in memory; later changes edit it in place and write it back asynchronously.
 * updateLocation stores a city as the current location in XmLocationModule, moves it to the front
 * of the recent list and notifies location listeners.
 */
package com.ximalaya.ting.android.car.carbusiness.module.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;
import com.ximalaya.ting.android.opensdk.util.AsyncGson;
import com.ximalaya.ting.android.opensdk.util.AsyncTaskCompat;
import com.ximalaya.ting.android.opensdk.util.Logger2;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalRadioManager {
    private static class InstanceHolder {
        static LocalRadioManager instance = new LocalRadioManager();
    }

    private LocalRadioManager() {
    }

    public static LocalRadioManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null until the first load finishes; after that, the same list object is shared with callers
     * and changed in place.
     */
    private List<City> cities;
    /**
     * Set as soon as the first load begins, so calls made before the list exists wait for that
     * load instead of reading preferences again.
     */
    private volatile boolean loaded;

    private void addCity(final Context context, final String cityCode, final String cityName) {
        // Entries with an empty code or name are ignored and never stored.
        if (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(cityName)) {
            return;
        }
        final City city = new City(cityCode, cityName);
        loadCities(context, new ResponseCallback<List<City>>() {
            @Override
            public void onSuccess(List<City> cityList) {
                //cities不可能为空，因为返回之前就已经初始化好了
                if (cities.contains(city)) {//如果已经有了则移除
                    cities.remove(city);
                }
                //插在首位
                cities.add(0, city);
                //保留6个最近位置
                if (cities.size() > 6) {
                    // Only one entry is added per call, so removing the last (oldest) one is
                    // enough to keep the cap; for example, seven entries become six.
                    cities.remove(cities.size() - 1);
                }
                saveCities(context);
            }

            @Override
            public void onError(ErrorResponse e) {
                Log.i("LocalRadioManager", "LocalRadioManager,onError: ");
            }
        });
    }

    public void updateLocation(Context context, String cityCode, String cityName) {
        XmLocationModule.getInstance().saveCity(cityName);
        XmLocationModule.getInstance().saveCityCode(cityCode);
        // addCity may finish asynchronously, so listeners notified on the next line can run before
        // the recent list holds this city.
        addCity(context, cityCode, cityName);
        XmLocationModule.getInstance().notifyLocation(cityCode, cityName);
    }

    @SuppressLint("StaticFieldLeak")
    private synchronized void loadCities(final Context context, final ResponseCallback<List<City>> callback) {
        if (cities != null) {
            callback.onSuccess(cities);
            return;
        }

        // A load has started but has not produced the list yet, so a background task waits for it
        // before answering.
        if (loaded) {
            new AsyncTaskCompat<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // Here `this` is the task object, whose monitor wait(100) needs; holding it
                    // does not block the manager's own synchronized methods.
                    synchronized (this) {
                        // Nothing notifies this monitor: the loop looks again every 100 ms
                        // until the first load has set the list.
                        while (cities == null) {
                            try {
                                wait(100);
                            } catch (InterruptedException e) {
                                Logger2.log(AsyncTaskCompat.TAG, "", e);
                            }
                        }
                    }
                    // The callback is invoked from doInBackground after the list appears, not from
                    // the thread that called getCities.
                    callback.onSuccess(cities);
                    return null;
                }
            }.execute();
        } else {
            loaded = true;
            // Reads the saved JSON; an empty value means no history was saved, and the last branch
            // handles that case.
            String historyCitiesJson = SharedPreferencesUtil.getInstance(context).getString("local_radio_history_cities");
            if (!TextUtils.isEmpty(historyCitiesJson)) {
                // The TypeToken carries the generic List<City> type so AsyncGson can build typed
                // elements off the caller's thread.
                new AsyncGson<List<City>>().fromJson(historyCitiesJson, new TypeToken<List<City>>() {
                }.getType(), new AsyncGson.IResult<List<City>>() {
                    @Override
                    public void postResult(List<City> citiesResult) {
                        cities = citiesResult;
                        // A parse that yields null still gives an empty list, so callers never get
                        // a null list from a completed load.
                        if (cities == null) {
                            cities = new ArrayList<>();
                        }
                        callback.onSuccess(cities);

                    }

                    @Override
                    public void postException(Exception e) {
                        // On a parse failure, the saved history is dropped in favour of an empty
                        // list.
                        if (cities == null) {
                            cities = new ArrayList<>();
                            callback.onSuccess(cities);
                        }
                    }
                });
            } else {
                // With nothing saved, an empty list is created and the callback answers right
                // away.
                if (cities == null) {
                    cities = new ArrayList<>();
                    callback.onSuccess(cities);
                }
            }
        }
    }

    public void getCities(Context context, final ResponseCallback<List<City>> callback) {
        loadCities(context, callback);
    }

    public void clearCities() {
        // Before the first load there is no list, so clearing does nothing and the saved JSON is
        // left alone.
        if (cities != null) {
            cities.clear();
            saveCities(AppContext.getContext());
        }
    }

    /**
     * 把城市列表保存到本地，
     *
     * @param context 上下文
     */
    private void saveCities(final Context context) {
        // Nothing is written before the list is loaded, which keeps an empty in-memory state from
        // overwriting saved history.
        if (cities == null) {
            return;
        }
        // Serialization runs through AsyncGson, and the string is stored only when it succeeds; a
        // failure leaves the previous saved value in place.
        new AsyncGson<List<City>>().serialize(cities, new AsyncGson.IResult<String>() {
            @Override
            public void postResult(String json) {
                SharedPreferencesUtil.getInstance(context).saveString("local_radio_history_cities", json);
            }

            @Override
            public void postException(Exception e) {

            }
        });
    }
}
