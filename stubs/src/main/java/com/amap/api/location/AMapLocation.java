/*
 * Stands in for the AMap (Gaode) location SDK's fix: a platform Location with the SDK's error
 * code, 0 for a fix and another code when none could be taken.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** No location service gave a fix. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    /** The app holds neither location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
