/*
 * Backs the schedule list screen for one radio. restoreState picks the radio id from the bundle or
 * from the playing Radio or Schedule, and initData loads yesterday's and today's schedules through
 * RadioRepository, appending the first and setting the second on the view. Selecting an item plays
 * that radio's schedule for the matching day at the given index, fetching the radio through
 * loadRadio when none is cached. As a player status listener registered in onCreate, it refreshes
 * the list on play start and sound switch and ignores every other player event. Unless
 * restoreState has set radioId first, both loads see -1 and do nothing.
 */
package com.ximalaya.ting.android.car.business.module.play.presenter;

import android.os.Bundle;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.play.contract.LiveLoader;
import com.ximalaya.ting.android.car.business.module.play.contract.ScheduleListView;
import com.ximalaya.ting.android.car.business.module.play.repository.RadioRepository;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.params.DateUtils;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.List;

/**
 * 节目单界面
 */
public class ScheduleListPresenter extends com.ximalaya.ting.android.car.business.module.play.contract.ScheduleListPresenter implements IXmPlayerStatusListener {

    /**
     * Radio fetched on the first item selection. Once set, it is reused for every later selection
     * from either day and is never cleared.
     */
    private IOTRadio currentRadio;
    private String tag = "ScheduleListPresenterH";
    /**
     * -1 means no radio is known; both loaders then return without making a request.
     */
    private long radioId = -1;

    /**
     * Today's schedules replace the view's list, with empty data passed as null. Results are
     * dropped if the view is gone, and errors are only logged.
     */
    private void loadTodaySchedules() {
        if (radioId == -1) {
            return;
        }
        LiveLoader liveLoader = getModel();
        long radioId = this.radioId;
        String todayWeekDay = DateUtils.getTodayWeekday().second;
        liveLoader.loadScheduleList(radioId, todayWeekDay, new ResponseCallback<List<IOTSchedule>>() {
            @Override
            public void onSuccess(List<IOTSchedule> data) {
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                ((ScheduleListView) getView()).setSchedules(ObjectUtils.isEmpty(data) ? null : data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.w(tag, "onDataError: " + errorResponse.toString());
            }
        });
    }

    /**
     * Yesterday's schedules are appended to the list, with the same handling of empty data, a
     * missing view and errors as today's.
     */
    private void loadYesterdaySchedules() {
        if (radioId == -1) {
            return;
        }
        LiveLoader liveLoader = getModel();
        long radioId = this.radioId;
        String yesterdayDate = DateUtils.getYesterdayWeekday().second;
        liveLoader.loadScheduleList(radioId, yesterdayDate, new ResponseCallback<List<IOTSchedule>>() {
            @Override
            public void onSuccess(List<IOTSchedule> data) {
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                ((ScheduleListView) getView()).appendScheduleItems(ObjectUtils.isEmpty(data) ? null : data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.w(tag, "onDataError: " + errorResponse.describe());
            }
        });
    }

    private synchronized void refreshList() {
        getView().onScheduleRefresh();
    }

    @Override
    public void initData() {
        getView().showLoading();
        ScheduleListPresenter.this.loadYesterdaySchedules();
        ScheduleListPresenter.this.loadTodaySchedules();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XmPlayerManager.getInstance(AppContext.getContext()).removePlayerStatusListener(this);
    }

    /**
     * Play start and sound switch both ask the view to refresh the list; the remaining listener
     * methods do nothing.
     */
    @Override
    public void onPlayStart() {
        getView().onScheduleRefresh();
    }

    @Override
    public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
        refreshList();
    }

    /**
     * A bundle value wins when it is present and not -1; otherwise the id comes from the playing
     * model. A Radio gives its own id, a Schedule gives its radio id, and anything else, such as a
     * Track or nothing playing, gives -1. For example, a bundle holding 42 keeps 42, while a
     * bundle without the key yields -1 and falls back to the player.
     */
    @Override
    public void restoreState(Bundle bundle) {
        if (ObjectUtils.isNotEmpty(bundle)) {
            radioId = bundle.getLong("bundle_key_radio_id", -1);
        }
        if (radioId != -1) {
            return;
        }
        PlayableModel current = PlayerModule.getInstance().getCurrentModel();
        if (current instanceof Radio) {
            radioId = ((Radio) current).getDataId();
        } else if (current instanceof Schedule) {
            radioId = ((Schedule) current).getRadioId();
        } else {
            radioId = -1;
        }
    }

    @Override
    public LiveLoader createModel() {
        return new RadioRepository();
    }

    /**
     * Plays an item from yesterday's list. With a cached radio it plays at once, passing the index
     * and the first value of yesterday's weekday pair. Otherwise it loads the radio by the item's
     * radio id, caches it and then plays, unless the view is gone by the time the radio arrives.
     */
    @Override
    public void onScheduleAppended(List<IOTSchedule> schedulesToPlay, int indexInSuccessList) {
        if (ObjectUtils.isNotEmpty(currentRadio)) {
            XmPlayerManager.getInstance(AppContext.getContext()).playRadioSchedule(currentRadio.asRadio(), DateUtils.getYesterdayWeekday().first, indexInSuccessList);
        } else {
            long radioId = schedulesToPlay.get(indexInSuccessList).getRadioId();
            LiveLoader liveLoader = getModel();
            liveLoader.loadRadio(radioId, new ResponseCallback<IOTRadio>() {
                @Override
                public void onSuccess(IOTRadio data) {
                    if (ObjectUtils.isEmpty(getView())) {
                        return;
                    }
                    currentRadio = data;
                    XmPlayerManager.getInstance(AppContext.getContext()).playRadioSchedule(currentRadio.asRadio(), DateUtils.getYesterdayWeekday().first, indexInSuccessList);
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    Log.w(tag, "onDataError: " + errorResponse.toString());
                }
            });
        }
    }

    /**
     * Works like onScheduleAppended for today's list, except that an item airing right now is
     * skipped and nothing is played.
     */
    @Override
    public void onScheduleLoaded(List<IOTSchedule> schedulesToPlay, int indexInSuccessList) {
        if (isAiringNow(schedulesToPlay.get(indexInSuccessList).getStartTime(), schedulesToPlay.get(indexInSuccessList).getEndTime())) {
            return;
        }
        if (ObjectUtils.isNotEmpty(currentRadio)) {
            XmPlayerManager.getInstance(AppContext.getContext()).playRadioSchedule(currentRadio.asRadio(), DateUtils.getTodayWeekday().first, indexInSuccessList);
        } else {
            final long radioId = schedulesToPlay.get(indexInSuccessList).getRadioId();
            LiveLoader liveLoader = getModel();
            liveLoader.loadRadio(radioId, new ResponseCallback<IOTRadio>() {
                @Override
                public void onSuccess(IOTRadio data) {
                    if (ObjectUtils.isEmpty(getView())) {
                        return;
                    }
                    currentRadio = data;
                    XmPlayerManager.getInstance(AppContext.getContext()).playRadioSchedule(currentRadio.asRadio(), DateUtils.getTodayWeekday().first, indexInSuccessList);
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    Log.w(tag, "onDataError: " + errorResponse.describe());
                }
            });
        }
    }

    /**
     * Joins the times as "start-end", so "08:00" and "09:00" give "08:00-09:00", and returns true
     * only when the parser reports state 1. A string the parser rejects with
     * IllegalArgumentException leaves status at 0, so the item counts as not airing and is played.
     */
    private boolean isAiringNow(String startTime, String endTime) {
        int status = 0;
        try {
            status = com.ximalaya.ting.android.opensdk.util.TimeRangeParser.getTimeRangeState(startTime + "-" + endTime);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return status == 1;
    }

    @Override
    public void onSoundPrepared() {

    }

    @Override
    public void onSoundPlayComplete(boolean isAds) {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public boolean onError(XmPlayerException e) {
        return false;
    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public void onBufferProgress(int i) {

    }

    @Override
    public void onPlayProgress(int current, int duration) {

    }
}
