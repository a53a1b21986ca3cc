/*
 * Declares the data source for live radio screens, which fetches a radio and its schedule list for
 * a date and reports each result through a ResponseCallback, along with the collect operations
 * inherited from CollectApi.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.collect.facade.CollectApi;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.util.List;

public interface LiveLoader extends CollectApi {

    void loadRadio(long radioId, ResponseCallback<IOTRadio> callback);

    void loadScheduleList(long radioId, String date, ResponseCallback<List<IOTSchedule>> callback);

}
