/*
 * View contract for a schedule list: setSchedules replaces the shown items, appendScheduleItems
 * adds a further batch, and onScheduleRefresh is its refresh hook.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.util.List;

public interface ScheduleListView extends CarStatusListener {

    void setSchedules(List<IOTSchedule> liveHistory);

    void appendScheduleItems(List<IOTSchedule> liveHistory);

    void onScheduleRefresh();
}
