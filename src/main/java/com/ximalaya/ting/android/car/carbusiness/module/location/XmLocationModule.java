/*
 * Finds the user's city through a fallback chain of providers. The chain goes AMap, then the
 * platform source, then the server IP lookup, each step starting the next on failure.
 * requestLocation picks the entry step and installs an internal CityListener that ends the chain.
 * Coordinates from the first two steps are turned into a city by CityLocationApi. A found city is
 * saved in CarPrefs with a timestamp and broadcast to every registered CityListener, while a final
 * failure is broadcast as onCityFailure. The locating flag is true from the start of a request
 * until one of those outcomes. The class also stores coordinates and a permission-denied flag.
 */
package com.ximalaya.ting.android.car.carbusiness.module.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.carbusiness.network.CityLocationApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.XmLocation;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmLocationModule extends BaseModule {

    public static final String TAG = XmLocationModule.class.getSimpleName();

    /**
     * todo 后续这里要用弱引用的方式进行add&&remove
     */
    private List<CityListener> listeners;
    /**
     * Each provider field is filled only when its step has started, and release stops only the
     * providers that were filled.
     */
    private LocationProvider gaodeLocation;
    private LocationProvider originLocation;
    private LocationProvider ipLocation;
    /**
     * True from requestLocation until its chain reports a city or a failure.
     */
    private volatile boolean locating;

    public boolean isLocating() {
        return locating;
    }

    public boolean isCityExpired() {
        long oldSave = CarPrefs.getLong("xm_car_save_city_time", 0L);
        // Two hours is 7,200,000 ms; a city that was never saved reads as time 0 and so counts as
        // expired.
        return (System.currentTimeMillis() - oldSave) > 2 * 60 * 60 * 1000L;
    }

    /**
     * Coordinate providers call onCoordinatesResult and the IP provider calls onCityResult; each
     * step leaves empty the method its provider does not use.
     */
    protected interface LocationCallback {

        void onFailure();

        void onCoordinatesResult(double latitude, double longitude);

        void onCityResult(String cityCode, String cityName);
    }

    public interface CityListener {
        void onCityFound(String cityCode, String cityName);

        void onCityFailure();
    }

    public static XmLocationModule getInstance() {
        return InstanceHolder.instance;
    }

    public XmLocationModule() {
        listeners = new CopyOnWriteArrayList<CityListener>();
    }

    @Override
    public void release() {
        Log.i(TAG, "XmLocationModule/release: ");
        if (null != gaodeLocation) {
            gaodeLocation.stop();
        }

        if (null != originLocation) {
            originLocation.stop();
        }

        if (null != ipLocation) {
            ipLocation.stop();
        }
    }

    public void addListener(CityListener listener) {
        // The contains check means registering the same listener twice still gives only one
        // notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CityListener listener) {
        listeners.remove(listener);
    }

    /**
     * 逐步降级的方式获取城市 用高德 或者原生 或者ip
     *
     * @param type 1 高德，2 原生，其他 ip
     */
    public void requestLocation(int type) {
        // Cleared by the internal listener on either outcome, or by resolveCityByNet when the
        // server's city data is invalid.
        locating = true;
        // This listener ends the chain: a found city is saved and broadcast, and a failure reaches
        // every registered listener; it is not itself added to the list.
        CityListener listener = new CityListener() {
            @Override
            public void onCityFound(String cityCode, String cityName) {
                Log.i(TAG, "XmLocationModule/requestLocation onLocationResult: success citycode = " + cityCode + ",cityname = " + cityName);
                locating = false;
                saveCity(cityName);
                saveCityCode(cityCode);
                notifyLocation(cityCode, cityName);
            }

            @Override
            public void onCityFailure() {
                Log.i(TAG, "XmLocationModule/requestLocation onLocationResultFailure: notify all");
                locating = false;
                for (CityListener cityListener : listeners) {
                    cityListener.onCityFailure();
                }
            }
        };

        Log.i(TAG, "XmLocationModule/requestLocation: location type = " + type);
        // Starting at 2 skips AMap, and any other value goes straight to the last step, which has
        // no further fallback.
        switch (type) {
            case 1:
                requestLocationByGaode(listener);
                break;
            case 2:
                requestLocationByOrigin(listener);
                break;
            default:
                requestLocationByIp(listener);
                break;
        }
    }

    public void saveCity(String cityName) {
        CarPrefs.putString("xm_car_city", cityName);
        // Only saving a city name refreshes the timestamp checked by isCityExpired; saving a code
        // alone does not.
        CarPrefs.putLong("xm_car_save_city_time", System.currentTimeMillis());
    }

    public void saveCityCode(String cityCode) {
        CarPrefs.putString("xm_car_city_code", cityCode);
    }

    private void saveCoordinates(double latitude, double longitude) {
        // Coordinates are stored as strings, and the getters return "" when nothing has been
        // saved.
        CarPrefs.putString("xm_car_latitude", String.valueOf(latitude));
        CarPrefs.putString("xm_car_longitude", String.valueOf(longitude));
    }

    public String getCity() {
        return CarPrefs.getString("xm_car_city", "");
    }

    public String getCityCode() {
        return CarPrefs.getString("xm_car_city_code", "");
    }

    public String getLatitude() {
        return CarPrefs.getString("xm_car_latitude", "");
    }

    public String getLongitude() {
        return CarPrefs.getString("xm_car_longitude", "");
    }

    @Override
    public void init(Context context) {

        Log.i(TAG, "XmLocationModule,init: now prepare init xmlocationmodule");
    }

    public void notifyLocation(String cityCode, String cityName) {
        // Null entries are skipped; every other registered listener receives the city.
        for (CityListener listener : listeners) {
            if (listener != null) {
                listener.onCityFound(cityCode, cityName);
            }
        }
    }

    private void requestLocationByGaode(CityListener listener) {
        Log.i(TAG, "XmLocationModule/requestLocationByGaode: start");
        gaodeLocation = GaodeLocationProvider.getInstance();
        // AMap is the first step: coordinates go to the network lookup, and failure falls back to
        // the platform provider.
        gaodeLocation.start(new LocationCallback() {

            @Override
            public void onCoordinatesResult(double latitude, double longitude) {
                Log.i(TAG, "XmLocationModule/requestLocationByGaode onLocationResult: latitude = " + latitude + ",longitude = " + longitude);
                resolveCityByNet(latitude, longitude, listener);
            }

            @Override
            public void onCityResult(String cityCode, String cityName) {
            }

            @Override
            public void onFailure() {
                Log.i(TAG, "XmLocationModule/requestLocationByGaode onLocationResultFailure: next by origin");
                requestLocationByOrigin(listener);
            }

        });
    }

    private void requestLocationByOrigin(CityListener listener) {
        Log.i(TAG, "XmLocationModule/requestLocationByOrigin: start");
        originLocation = OriginLocationProvider.getInstance();
        // Same pattern as the AMap step, but on failure it falls back to the IP step.
        originLocation.start(new LocationCallback() {

            @Override
            public void onCoordinatesResult(double latitude, double longitude) {
                Log.i(TAG, "XmLocationModule/requestLocationByOrigin onLocationResult: latitude = " + latitude + ",longitude = " + longitude);
                resolveCityByNet(latitude, longitude, listener);
            }

            @Override
            public void onCityResult(String cityCode, String cityName) {
            }

            @Override
            public void onFailure() {
                Log.i(TAG, "XmLocationModule/onLocationResultFailure: next by ip");
                requestLocationByIp(listener);
            }
        });
    }

    private void requestLocationByIp(CityListener listener) {
        Log.i(TAG, "XmLocationModule/requestLocationByIp: start");
        ipLocation = IpLocationProvider.getInstance();
        // The IP step returns a finished city code and name, so it calls the internal listener
        // directly; its failure ends the chain.
        ipLocation.start(new LocationCallback() {
            @Override
            public void onCityResult(String cityCode, String cityName) {
                Log.i(TAG, "XmLocationModule/requestLocationByIp onLocationResult: citycode = " + cityCode + ",cityname = " + cityName);
                listener.onCityFound(cityCode, cityName);
            }

            @Override
            public void onFailure() {
                Log.i(TAG, "XmLocationModule/requestLocationByIp onLocationResultFailure: no more step");
                listener.onCityFailure();
            }

            @Override
            public void onCoordinatesResult(double latitude, double longitude) {
            }
        });
    }

    /**
     * 根据输入的经纬度获取xm城市信息
     *
     * @param latitude latitude
     * @param longitude longitude
     * @param listener listener
     */
    private void resolveCityByNet(double latitude, double longitude, final CityListener listener) {
        Log.i(TAG, "XmLocationModule/requestLocalByNet: start latitude = " + latitude + ",longitude = " + longitude);
        // Coordinates are saved before the lookup, so they stay stored even if resolving the city
        // fails.
        saveCoordinates(latitude, longitude);
        // The double-brace form builds an anonymous HashMap subclass holding both coordinates as
        // strings.
        CityLocationApi.getLocation(new HashMap() {{
            put("latitude", String.valueOf(latitude));
            put("longitude", String.valueOf(longitude));
        }}, new ResponseCallback<XmLocation>() {
            @Override
            public void onSuccess(XmLocation location) {
                if (location == null) {
                    Log.i(TAG, "XmLocationModule/requestLocalByNet onSuccess: obj is null");
                    // An empty response counts as failure, so registered listeners receive
                    // onCityFailure.
                    listener.onCityFailure();
                    return;
                }
                long cityCode = location.getCityId();
                long provinceCode = location.getProvinceCode();
                String cityName = location.getCityName();
                Log.i(TAG, "XmLocationModule/requestLocalByNet onSuccess: cityCode = " + cityCode + ",provinceCode = " + provinceCode + ",cityName = " + cityName);
                // The code is built as "43_<province>_<city>", e.g. province 11 and city 1101 give
                // "43_11_1101". If any part is invalid this only logs and ends the lookup, and
                // neither onCityFound nor onCityFailure fires.
                if (cityCode > 0 && provinceCode > 0 && !TextUtils.isEmpty(cityName)) {
                    listener.onCityFound("43_" + provinceCode + "_" + cityCode, cityName);
                } else {
                    Log.i(TAG, "XmLocationModule/requestLocalByNet onSuccess: params is error so return");
                    locating = false;
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.i(TAG, "XmLocationModule/requestLocalByNet onError: " + error.describe());
                // A network error also ends the chain as a failure; there is no further fallback
                // from this point.
                listener.onCityFailure();
            }
        });
    }

    /**
     * 是否拒绝过定位权限，默认是false
     */
    public boolean isLocationPermissionDenied() {
        // Only set to true here, and nothing in this class clears it.
        return CarPrefs.getBoolean("request_location_permission_denied", false);
    }

    public void setLocationPermissionDenied() {
        CarPrefs.putBoolean("request_location_permission_denied", true);
    }


    public void refreshLocation() {
        // Uses the configured location type from AppInfo as the entry point of the chain.
        requestLocation(AppInfo.getLocationType());
    }

    /**
     * Holder idiom: the instance is created on first getInstance call.
     */
    private static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static XmLocationModule instance = new XmLocationModule();
    }

}
