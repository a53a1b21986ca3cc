/*
 * Abstract presenter tied to a ScheduleListView and a LiveLoader; subclasses take a first batch of
 * schedules through onScheduleLoaded and later batches, with the next page number, through
 * onScheduleAppended.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.util.List;

public abstract class ScheduleListPresenter extends LifecyclePresenter<ScheduleListView, LiveLoader> {

    public abstract void onScheduleLoaded(List<IOTSchedule> liveHistory, int i);

    public abstract void onScheduleAppended(List<IOTSchedule> liveHistory, int nextPage);
    
}
