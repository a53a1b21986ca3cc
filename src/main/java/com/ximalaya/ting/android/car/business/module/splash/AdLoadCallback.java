/*
 * Receives the splash advertisement result requested in WelActivity.showSplashScreen. For an ad
 * with a nonzero up time and a track, it asks the activity's AdvertisementManager to download that
 * track, passing an AdTrackCallback that carries the activity and start time onward. A failed
 * request is only logged.
 */
package com.ximalaya.ting.android.car.business.module.splash;

import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.advertisement.AdvertisementBean;

class AdLoadCallback implements ResponseCallback<AdvertisementBean> {

    final WelActivity activity;
    final long startTime;

    AdLoadCallback(WelActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(AdvertisementBean object) {
        // Such an ad is dropped, and the splash ends through the jump that showSplashScreen
        // already scheduled.
        if (object == null || object.getUpTime() == 0 || !object.hasTrack()) {
            return;
        }
        activity.adManager.downloadTrack(object, new AdTrackCallback(AdLoadCallback.this, object));
    }

    @Override
    public void onError(ErrorResponse error) {
        Log.i(WelActivity.TAG, "WelActivity,getAdvertisement onError: " + error.describe());
    }
}
