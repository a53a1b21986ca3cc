/*
 * Loads the schedules of a radio for a given week date. The result callback arrives wrapped in a
 * java.lang.ref.Reference, so the caller chooses the reference type that holds it.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.collect.facade.CollectApi;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.lang.ref.Reference;
import java.util.List;

public interface ScheduleLoader extends CollectApi {

    <R extends Reference<ResponseCallback<List<IOTSchedule>>>> void loadSchedules(long radioId, String weekdate, R ref);

}
