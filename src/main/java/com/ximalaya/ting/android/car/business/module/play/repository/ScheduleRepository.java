/*
 * Loads a radio's schedule for a weekday through RadioApi and hands it to a callback held in a
 * Reference. The callback is read once per response and skipped if get() gives null, so a cleared
 * callback drops the result without error.
 */
package com.ximalaya.ting.android.car.business.module.play.repository;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.play.contract.ScheduleLoader;
import com.ximalaya.ting.android.car.carbusiness.remote.RadioApi;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.lang.ref.Reference;
import java.util.List;

/**
 * 节目单
 */

public class ScheduleRepository extends CollectFacade implements ScheduleLoader {

    @Override
    public <R extends Reference<ResponseCallback<List<IOTSchedule>>>> void loadSchedules(
            long radioId, String weekday, R reference) {
        RadioApi.loadRadioSchedules(radioId, weekday,
                new ResponseCallback<List<IOTSchedule>>() {
                    @Override
                    public void onSuccess(List<IOTSchedule> iotSchedules) {
                        // Reading get() once into a local means the null check and the call use
                        // the same object, even if the reference is cleared between them.
                        ResponseCallback<List<IOTSchedule>> callback = reference.get();
                        if (ObjectUtils.isNotEmpty(callback)) {
                            callback.onSuccess(iotSchedules);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        ResponseCallback<List<IOTSchedule>> callback = reference.get();
                        if (ObjectUtils.isNotEmpty(callback)) {
                            callback.onError(errorResponse);
                        }
                    }
                });
    }
}
