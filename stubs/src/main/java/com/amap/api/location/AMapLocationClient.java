/*
 * Stands in for the AMap (Gaode) location SDK's client: a location service over the platform's
 * LocationManager. startLocation asks the network and GPS providers for fixes (or answers from
 * the newest cached fix when the option allows it), stops after the first one when the option
 * asks for one fix, and hands every fix, or an error fix (no permission, no provider), to the
 * listener on the main thread.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the AMap SDK, which locates through its own network service and honours the option's
 * interval, fixes in this stub come only from the platform's network and GPS providers, requested
 * every 2000 ms whatever interval the option asks for.
 */
public class AMapLocationClient {

    private static final long INTERVAL_MS = 2000L;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnceLocation()) {
                stopLocation();
            }
            deliver(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
            return;
        }
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        if (option.isLocationCacheEnable()) {
            Location newest = null;
            for (String provider : providers) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            if (newest != null) {
                deliver(new AMapLocation(newest));
                if (option.isOnceLocation()) {
                    return;
                }
            }
        }
        if (providers.isEmpty()) {
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION));
            return;
        }
        stopLocation();
        started = true;
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, INTERVAL_MS, 0f, platformListener, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        if (started) {
            started = false;
            locationManager.removeUpdates(platformListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** Always posted, as the SDK reports after startLocation has returned. */
    private void deliver(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener current = listener;
                if (current != null) {
                    current.onLocationChanged(location);
                }
            }
        });
    }
}
