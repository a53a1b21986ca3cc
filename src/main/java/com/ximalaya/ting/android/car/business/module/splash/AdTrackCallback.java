/*
 * Completes the ad track download for the splash screen. Both outcomes call
 * WelActivity.updateAdAfterTrackLoad with the ad and the original start time, passing the saved
 * audio path on success and null on error, so the ad's images can still appear when only the audio
 * failed.
 */
package com.ximalaya.ting.android.car.business.module.splash;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.advertisement.AdvertisementBean;

class AdTrackCallback implements ResponseCallback<String> {

    final AdLoadCallback loadCallback;
    final AdvertisementBean bean;

    AdTrackCallback(AdLoadCallback loadCallback, AdvertisementBean object) {
        this.loadCallback = loadCallback;
        this.bean = object;
    }

    @Override
    public void onSuccess(String audioSavePath) {
        loadCallback.activity.updateAdAfterTrackLoad(bean, loadCallback.startTime, audioSavePath);
    }

    @Override
    public void onError(ErrorResponse error) {
        // A null path makes updateAdAfterTrackLoad skip audio playback while still showing and
        // storing the ad.
        loadCallback.activity.updateAdAfterTrackLoad(bean, loadCallback.startTime, null);
    }
}
