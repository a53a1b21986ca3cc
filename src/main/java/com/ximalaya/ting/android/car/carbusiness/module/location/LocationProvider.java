/*
 * Defines a location source that starts a lookup which reports through a LocationCallback, and a
 * stop that ends it.
 */
package com.ximalaya.ting.android.car.carbusiness.module.location;

public interface LocationProvider {

    void start(XmLocationModule.LocationCallback callback);

    void stop();
}
