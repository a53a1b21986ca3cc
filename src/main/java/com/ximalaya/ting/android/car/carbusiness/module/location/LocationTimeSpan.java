/*
 * Keeps two location timeouts in milliseconds in CarPrefs, one under "gaode_time" and one under
 * "origin_time", each starting at 5000 when unset and growing by 1000 on each reported failure.
 * Callers read the current value before waiting for a fix and call the matching increase method
 * when the wait runs out, so the longer value persists across runs.
 */
package com.ximalaya.ting.android.car.carbusiness.module.location;

import android.util.Log;

import com.ximalaya.ting.android.car.base.util.CarPrefs;

public class LocationTimeSpan {

    private static final String TAG = "g";
    private LocationTimeSpan(){}

    public static LocationTimeSpan getInstance(){
        return Holder.instance;
    }

    /**
     * Raises the stored value only while it is at most 15000, so it stops at 16000: from the 5000
     * default one call gives 6000, and at 16000 further calls only log.
     */
    public void increaseGaoDeTimeout(){
        Log.i(TAG, "LocationTimeSpan/gaoDeTimeFailure: ");
        int time = CarPrefs.getInt("gaode_time", 5000);
        if (time <= 15000){
            time += 1000;
            Log.i(TAG, "LocationTimeSpan/gaoDeTimeFailure: timeMills now add to "+time);
            CarPrefs.putInt("gaode_time",time);
        } else {
            Log.i(TAG, "LocationTimeSpan/gaoDeTimeFailure: timemills can not bigger now is "+time);
        }
    }

    public int getGaoDeTimeMills(){
        int time = CarPrefs.getInt("gaode_time", 5000);
        Log.i(TAG, "LocationTimeSpan/getGaoDeTimeMills: now get gaode time = "+time);
        return time;
    }

    public int getOriginTimeMills(){
        int time = CarPrefs.getInt("origin_time", 5000);
        Log.i(TAG, "LocationTimeSpan/getOriginTimeMills: now get origin time = "+time);
        return time;
    }

    /**
     * Same step and cap as increaseGaoDeTimeout, applied to the "origin_time" key.
     */
    public void increaseOriginTimeout(){
        int time = CarPrefs.getInt("origin_time", 5000);
        if (time <= 15000){
            time += 1000;
            Log.i(TAG, "LocationTimeSpan/originTimeFailure: timemills now add to "+time);
            CarPrefs.putInt("origin_time",time);
        } else {
            Log.i(TAG, "LocationTimeSpan/originTimeFailure: timemills can not bigger now is "+time);
        }
    }

    /**
     * The single instance is created when getInstance first touches Holder.
     */
    private static class Holder{
        static final LocationTimeSpan instance = new LocationTimeSpan();
    }
}
