package com.ximalaya.ting.android.car.opensdk.model;

/**
 * Common base of the beans that the IoT open API returns as bare JSON objects.
 */
public class XimaIotDataResponse {

}
