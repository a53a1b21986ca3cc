/*
 * Stands in for the AMap (Gaode) location SDK's listener: it is handed every fix, or an error
 * fix, that the client takes.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
