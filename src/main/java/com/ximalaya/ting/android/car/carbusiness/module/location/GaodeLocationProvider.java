/*
 * Gets a single high-accuracy position fix from the AMap location client, racing it against a
 * timeout posted through ThreadUtils. Whichever happens first reports to the callback. A good fix
 * yields coordinates, while an error or the timeout yields onFailure. The timedOut flag lets a fix
 * that arrives after the timeout be dropped, so the caller does not get both a failure and a
 * result. A new client is created on each start and destroyed in stop.
 */
package com.ximalaya.ting.android.car.carbusiness.module.location;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GaodeLocationProvider implements LocationProvider {

    private static final String TAG = "d";

    private AMapLocationClient locationClient = null;
    private AMapLocationListener locationListener = null;
    /**
     * The option object is reused across starts, so its settings are simply set again on each
     * call.
     */
    private AMapLocationClientOption clientOption = new AMapLocationClientOption();
    /**
     * Set by the timeout task and read by the listener, so a late fix can tell that failure was
     * already reported.
     */
    private AtomicBoolean timedOut = new AtomicBoolean(false);
    private Runnable timeoutTask = null;

    protected static GaodeLocationProvider getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void start(XmLocationModule.LocationCallback callback) {

        Log.i("LocationImplByGaoDe", "LocationImplByGaoDe/startLocation: ");
        // Each start replaces the previous client reference, so stop only affects the most recent
        // one.
        locationClient = new AMapLocationClient(AppContext.getContext());

        //设置定位参数
        clientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once-location with "latest" makes the client return one fresh fix and then stop on its
        // own, instead of reporting repeatedly.
        clientOption.setOnceLocation(true);
        clientOption.setOnceLocationLatest(true);
        clientOption.setNeedAddress(true);
        // This 20000 ms limit applies to the client's own network request; the overall give-up
        // time is the separate timeout task below.
        clientOption.setHttpTimeOut(20000L);
        clientOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(clientOption);
        locationClient.stopLocation();


        //设置定位监听
        locationListener = new LocationListenerImpl(callback);
        locationClient.setLocationListener(locationListener);
        // Cancels a timeout left over from an earlier start so it cannot fire a stale failure into
        // this request.
        if (timeoutTask != null) {
            ThreadUtils.removeCallbacks(timeoutTask);
        }
        timedOut.set(false);
        locationClient.startLocation();

        // The wait length comes from LocationTimeSpan, and every timeout calls
        // increaseGaoDeTimeout there.
        final int timeout = LocationTimeSpan.getInstance().getGaoDeTimeMills();
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                // Dividing by 1000 logs whole seconds; for example, 8500 ms prints as 8.
                Log.i(TAG, "LocationImplByGaoDe/run: after " + timeout / 1000 + " this is abort");
                LocationTimeSpan.getInstance().increaseGaoDeTimeout();
                timedOut.set(true);
                callback.onFailure();
            }
        };
        ThreadUtils.postDelayed(timeoutTask, timeout);
    }

    @Override
    public void stop() {
        if (timeoutTask != null) {
            ThreadUtils.removeCallbacks(timeoutTask);
        }
        locationClient.stopLocation();
        locationClient.onDestroy();
    }

    private class LocationListenerImpl implements AMapLocationListener {

        private XmLocationModule.LocationCallback callback;

        public LocationListenerImpl(XmLocationModule.LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The callback has already received onFailure from the timeout, so this result is
            // discarded and the client is stopped.
            if (timedOut.get()) {
                Log.i(TAG, "LocationListener/onLocationChanged: this result is abort because time failure ");
                locationClient.stopLocation();
                return;
            }

            // A result arrived in time, so the pending timeout is cancelled to keep it from
            // reporting a second outcome.
            if (timeoutTask != null) {
                ThreadUtils.removeCallbacks(timeoutTask);
            }

            // AMap uses error code 0 for a successful fix; a null location or any other code is
            // treated as failure.
            if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                double latitude = aMapLocation.getLatitude();//获取纬度
                double longitude = aMapLocation.getLongitude();//获取经度
                Log.i(TAG, "LocationListener/onLocationChanged: latitude = " + latitude + ",longitude = " + longitude);
                callback.onCoordinatesResult(latitude, longitude);
                locationClient.stopLocation();
            } else {
                Log.i(TAG, "LocationListener/onLocationChanged: " + (null == aMapLocation ? "aMapLocation == null" : "aMapLocation.getErrorCode() ==" + aMapLocation.getErrorCode()));
                //失败 逐步降级 直接返回给上游 让调用方处理
                callback.onFailure();

                locationClient.stopLocation();
            }
        }
    }

    /**
     * The holder class creates the single instance on first use of getInstance.
     */
    private static class InstanceHolder {
        static GaodeLocationProvider instance = new GaodeLocationProvider();
    }
}
