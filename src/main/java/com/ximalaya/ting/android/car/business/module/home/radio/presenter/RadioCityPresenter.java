/*
 * Backs the city picker for local radio by combining the located city, a short hot-city list and a
 * full searchable city list. The full list is read first from a JSON copy in shared preferences
 * and then from the network. A network result replaces the list and is saved back, while the
 * cached copy only fills a list that is still empty. That shared list is read by a background
 * search task that each new keyword or onDestroy cancels. A chosen city is written to
 * LocalRadioManager and passed on through XmLocationModule.notifyLocation.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.CityListView;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.CityPresenter;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.CitySelectView;
import com.ximalaya.ting.android.car.business.module.home.radio.impl.CityListModelImpl;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncExecutor;
import com.ximalaya.ting.android.car.carbusiness.async.UiTask;
import com.ximalaya.ting.android.car.carbusiness.module.location.LocalRadioManager;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.CityList;
import com.ximalaya.ting.android.car.config.CityConstants;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.opensdk.util.AsyncGson;
import com.ximalaya.ting.android.opensdk.util.AsyncTaskCompat;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.List;

public class RadioCityPresenter extends CityPresenter {
    private static final String TAG = "d";
    /**
     * Written by the cache-load and network callbacks and read in doInBackground on another
     * thread, so it is volatile.
     */
    private volatile List<City> cityList;
    /**
     * Holds only the latest search, so that a newer keyword or onDestroy can cancel it before it
     * posts to the view.
     */
    private AsyncTaskCompat<String, Void, List<City>> searchTask;
    /**
     * Assigned only in updateLocation and stays null until a location callback or loadLocationCity
     * runs.
     */
    private City currentCity;

    @Override
    public void onCreate() {
        super.onCreate();

        // Each city found after this call replaces currentCity, and onDestroy removes the listener
        // again.
        XmLocationModule.getInstance().addListener(locationListener);
    }

    @Override
    public CityListView createModel() {
        return new CityListModelImpl();
    }

    /**
     * 定位监听
     */
    private XmLocationModule.CityListener locationListener = new XmLocationModule.CityListener() {
        @Override
        public void onCityFound(String code, String city) {
            updateLocation(code, city);
        }

        @Override
        public void onCityFailure() {
        }
    };

    /**
     * An empty city name swaps in the fixed default pair whatever the code was, while a non-empty
     * name is kept even if its code is empty. For example, ("", "") becomes the default code with
     * the name 北京.
     */
    private synchronized void updateLocation(String cityCode, String city) {
        if (TextUtils.isEmpty(city)) {
            // 定位失败，兜底北京
            cityCode = "43_110000_1100";
            city = "北京";
        }

        currentCity = new City(cityCode, city);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a pending search so that its onPostExecute does not reach a view that is being
        // torn down.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        XmLocationModule.getInstance().removeListener(locationListener);
    }

    public void loadAllCities() {
        // The cache read is asynchronous, and its callback sets cityList only while it is still
        // null, so a late cache result never overwrites network data.
        loadCachedCities();

        CityListView model = getModel();
        DataCallback<CityList> callback = new DataCallback<CityList>() {
            @Override
            public void onSuccess(CityList cityList) {
                // A null or empty network list keeps whatever the cache supplied, and errors are
                // only logged.
                if (cityList != null && cityList.getChinaCityList() != null && cityList.getChinaCityList().size() > 0) {
                    RadioCityPresenter.this.cityList = cityList.getChinaCityList();
                    saveCities();

                    getView().showNormalContent();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.d(TAG, "loadAllCitiesData:onDataError:" + error.describe());
            }
        };
        callback.bind(this);
        model.loadCities(callback.toResponseCallback());
    }

    private void loadCachedCities() {
        // Uses the same key that saveCities writes.
        String citiesJson = SharedPreferencesUtil.getInstance(AppContext.getContext()).getString("all_cities");
        if (TextUtils.isEmpty(citiesJson)) {
            return;
        }

        new AsyncGson<List<City>>().fromJson(citiesJson, new TypeToken<List<City>>() {
        }.getType(), new AsyncGson.IResult<List<City>>() {
            @Override
            public void postResult(List<City> result) {
                if (result != null && result.size() > 0) {
                    if (cityList == null) {
                        cityList = result;
                    }
                }
            }

            @Override
            public void postException(Exception e) {
            }
        });
    }

    /**
     * Serializes in the background and skips an empty JSON result, so the stored copy is kept
     * rather than blanked.
     */
    private void saveCities() {
        if (cityList != null) {
            new AsyncGson<List<City>>().serialize(cityList, new AsyncGson.IResult<String>() {
                @Override
                public void postResult(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        SharedPreferencesUtil.getInstance(AppContext.getContext()).saveString("all_cities", result);
                    }
                }

                @Override
                public void postException(Exception e) {
                }
            });
        }
    }

    /**
     * Shows at most five hot cities, so 8 cities give the first 5 and 3 cities give all 3. A null
     * or empty list, or a failed request, shows the empty view.
     */
    public void loadHotCities() {
        LocalRadioManager.getInstance().getCities(AppContext.getContext(), new ResponseCallback<List<City>>() {
            @Override
            public void onSuccess(List<City> cities) {
                // The result is posted to the UI thread before the view is touched.
                AsyncExecutor.runOnUiThread(new UiTask() {
                    @Override
                    public void run() {
                        if (cities != null && cities.size() > 0) {
                            synchronized (this) {
                                try {
                                    if (cities.size() >= 5) {
                                        List<City> hotCities = cities.subList(0, 5);
                                        ((CitySelectView) getView()).showHotCities(hotCities);
                                    } else {
                                        ((CitySelectView) getView()).showHotCities(cities);
                                    }
                                } catch (Exception ex) {
                                    // If showing the hot cities throws, the view falls back to the
                                    // current-city display.
                                    ex.printStackTrace();
                                    getView().showCurrentCity();
                                }
                            }
                        } else {
                            getView().showEmptyView();
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorResponse error) {
                AsyncExecutor.runOnUiThread(new UiTask() {
                    @Override
                    public void run() {
                        getView().showEmptyView();
                    }
                });
            }
        });
    }

    @Override
    public void searchCity(String wholeWord) {
        if (!TextUtils.isEmpty(wholeWord)) {
            // 关键字优先在本地匹配
            if (searchTask != null) {
                searchTask.cancel(true);
            }

            searchTask = new AsyncTaskCompat<String, Void, List<City>>() {
                @Override
                protected List<City> doInBackground(String... params) {
                    // Reads cityList when the task runs, so the search sees whichever of the
                    // cached or network lists is set at that moment.
                    return CityList.search(params[0], RadioCityPresenter.this.cityList);
                }

                @Override
                protected void onPostExecute(List<City> result) {
                    if (result != null && result.size() > 0) {
                        ((CitySelectView) getView()).showCities(result);
                    } else {
                        // When nothing matches, the view goes back to its normal content.
                        getView().showContent();
                    }
                    super.onPostExecute(result);
                }
            };
            searchTask.execute(wholeWord);

            getView().showErrorCode(0);
        } else {
            getView().showCitySections();
            getView().showErrorCode(4);
        }
    }

    /**
     * Shows the static CityConstants.cities list through the search-result display.
     */
    public void showDefaultCity() {
        ((CitySelectView) getView()).showSearchResults(CityConstants.cities);
    }

    public void loadLocationCity() {
        // Reads the module's current code and name on each call, and updateLocation always assigns
        // currentCity, using the default city when the name is empty.
        updateLocation(XmLocationModule.getInstance().getCityCode(), XmLocationModule.getInstance().getCity());

        if (currentCity != null) {
            getView().showSelectedCity(currentCity);
        } else {
            getView().showCurrentCity();
        }
    }

    @Override
    public synchronized void selectCity(City city) {
        LocalRadioManager.getInstance().updateLocation(AppContext.getContext(), city.getCode(), city.getName());
        getView().hideLoading();
        XmLocationModule.getInstance().notifyLocation(city.getCode(), city.getName());
    }

    @Override
    public void initData() {
        loadLocationCity();
        loadHotCities();
        showDefaultCity();
        loadAllCities();
    }

    @Override
    public void clearReferences() {
        // Re-applies the current city as the selection whenever one is set.
        if (currentCity != null) {
            selectCity(currentCity);
        }
    }

    @Override
    public void clearSavedState() {
        // Empties the manager's cities and then requests the hot cities again.
        LocalRadioManager.getInstance().clearCities();
        loadHotCities();
    }
}
