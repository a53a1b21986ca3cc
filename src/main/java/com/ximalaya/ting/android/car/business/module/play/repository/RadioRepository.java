/*
 * Fetches a radio and its schedule for a weekday through RadioApi, passing each result or error
 * straight to the caller's callback when that callback is non-null. Unlike ScheduleRepository, it
 * holds the callback directly, not through a Reference, so the callback stays reachable until the
 * request finishes.
 */
package com.ximalaya.ting.android.car.business.module.play.repository;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.play.contract.LiveLoader;
import com.ximalaya.ting.android.car.carbusiness.remote.RadioApi;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.util.List;

/**
 * 直播电台
 */

public class RadioRepository extends CollectFacade implements LiveLoader {

    /**
     * radioId and weekday are passed through unchanged; an empty or null schedule list is
     * forwarded as success, not turned into an error.
     */
    @Override
    public void loadScheduleList(long radioId, String weekday,
            ResponseCallback<List<IOTSchedule>> responseCallback) {
        RadioApi.loadRadioSchedules(radioId, weekday,
                new ResponseCallback<List<IOTSchedule>>() {
                    @Override
                    public void onSuccess(List<IOTSchedule> iotSchedules) {
                        if (ObjectUtils.isNotEmpty(responseCallback)) {
                            responseCallback.onSuccess(iotSchedules);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (ObjectUtils.isNotEmpty(responseCallback)) {
                            responseCallback.onError(errorResponse);
                        }
                    }
                });
    }

    /**
     * No emptiness check is made on the radio, so a null result reaches onSuccess as is.
     */
    @Override
    public void loadRadio(long radioId, ResponseCallback<IOTRadio> responseCallback) {
        RadioApi.loadRadio(radioId, new ResponseCallback<IOTRadio>() {
            @Override
            public void onSuccess(IOTRadio iotRadio) {
                if (ObjectUtils.isNotEmpty(responseCallback)) {
                    responseCallback.onSuccess(iotRadio);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(responseCallback)) {
                    responseCallback.onError(errorResponse);
                }
            }
        });
    }
}
