/*
 * Requests one GPS fix through the platform LocationManager and reports it to an
 * XmLocationModule.LocationCallback, racing the request against a delayed timeout task. start
 * checks permissions, registers an OriginLocationListener for a single update and posts the
 * timeout using the span from LocationTimeSpan, and whichever fires first decides the outcome. The
 * timeout marks the run aborted, lengthens the stored span and reports failure, while a fix that
 * arrives first cancels the timeout and reports coordinates. The listener, timeout task and
 * aborted flag are instance fields shared by start, stop and the listener, so only the latest run
 * is tracked.
 */
package com.ximalaya.ting.android.car.carbusiness.module.location;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class OriginLocationProvider implements LocationProvider {

    private static final String TAG = "f";

    /**
     * Assigned in start before any listener exists, so stop and the listener can use it whenever
     * locationListener is non-null.
     */
    private LocationManager locationManager;
    private LocationListener locationListener = null;
    private Runnable timeoutTask = null;
    /**
     * Set by the timeout task and read by the listener, so a fix that arrives after failure was
     * reported is dropped instead of producing a second callback.
     */
    private AtomicBoolean aborted = new AtomicBoolean(false);

    protected static OriginLocationProvider getInstance(){
        return Holder.instance;
    }

    @Override
    public void start(XmLocationModule.LocationCallback listener) {
        final XmLocationModule.LocationCallback callback = listener;
        locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);

        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);

        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // On API 23 and up, location access is a runtime permission; with neither fine nor coarse
        // granted the run fails at once, before any listener is registered or any timeout is
        // posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(AppContext.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(AppContext.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "LocationImplByOrigin/startLocation: no permission so return");
                callback.onFailure();
                return;
            }
        }

        // Cancels a timeout still pending from an earlier start, so it cannot fire during this
        // run, set aborted and drop this run's fix.
        if (timeoutTask != null) {
            ThreadUtils.removeCallbacks(timeoutTask);
        }
        locationListener = new OriginLocationListener(callback);
        // Reset before starting, so a timeout left over from an earlier run does not drop this fix.
        aborted.set(false);
        // Passing a null Looper makes the platform deliver the fix on the calling thread's Looper,
        // so start must run on a thread that has one.
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
        // The wait comes from LocationTimeSpan: 5000 ms by default and up to 16000 ms after
        // repeated timeouts. For example, a stored 7000 gives a 7 s wait, and the log prints 7.
        final int timeMills = LocationTimeSpan.getInstance().getOriginTimeMills();
        // gives up and reports failure when no fix arrives in time
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "LocationImplByOrigin/run: after "+(timeMills/1000)+"s this is abort");
                LocationTimeSpan.getInstance().increaseOriginTimeout();
                aborted.set(true);
                callback.onFailure();
            }
        };
        ThreadUtils.postDelayed(timeoutTask, timeMills);
    }

    @Override
    public void stop() {
        // Removes the pending single update and its timeout so no result reaches the callback after stop.
        if (timeoutTask != null) {
            ThreadUtils.removeCallbacks(timeoutTask);
        }
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Handles the single GPS update for one start call and holds that call's callback.
     */
    private class OriginLocationListener implements LocationListener {
        private XmLocationModule.LocationCallback callback;
        public OriginLocationListener(XmLocationModule.LocationCallback callback){
            this.callback = callback;
        }
        @Override
        public void onLocationChanged(Location location) {
            // A fix that arrives after the timeout has already reported failure is discarded, and
            // the listener is unregistered so it gets no further updates.
            if (aborted.get()){
                Log.i(TAG, "Listener/onLocationChanged: this result is abort because time failure  ");
                locationManager.removeUpdates(this);
                return;
            }

            // Cancelling the timeout first means the outcome below, success or failure, is the
            // only result the callback gets for this run.
            if (timeoutTask!=null){
                ThreadUtils.removeCallbacks(timeoutTask);
            }


            // Permission is checked again because the last-known lookup below requires it, and a
            // runtime permission can be revoked while the request is pending.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(AppContext.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(AppContext.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "Listener/onLocationChanged: failure because no permission!");
                    callback.onFailure();
                    locationManager.removeUpdates(this);
                    return;
                }
            }

            // Coordinates come from the GPS provider's last known location, not from the Location
            // passed in. If that lookup returns null, the run ends with onFailure.
            Location originLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (originLocation == null){
                Log.i(TAG, "Listener/onLocationChanged: failure because location is null !");
                callback.onFailure();
                return;
            }
            double latitude =  originLocation.getLatitude();
            double longitude =  originLocation.getLongitude();
            Log.i(TAG, "Listener/onLocationChanged: latitude = "+latitude+",longitude = "+longitude);
            callback.onCoordinatesResult(latitude, longitude);
            locationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                case android.location.LocationProvider.OUT_OF_SERVICE:
                    Log.i(TAG, "Listener/onStatusChanged: LocationProvider.OUT_OF_SERVICE");
                    break;
                case android.location.LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i(TAG, "Listener/onStatusChanged: LocationProvider.TEMPORARILY_UNAVAILABLE");
                    break;
                case android.location.LocationProvider.AVAILABLE:
                    Log.i(TAG, "Listener/onStatusChanged: LocationProvider.AVAILABLE");
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

            Log.i(TAG, "Listener/onProviderEnabled: ");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i(TAG, "Listener/onProviderDisabled: ");
        }
    }


    /**
     * The single instance is created when getInstance first loads Holder.
     */
    private static class Holder{
        static OriginLocationProvider instance = new OriginLocationProvider();
    }
}
