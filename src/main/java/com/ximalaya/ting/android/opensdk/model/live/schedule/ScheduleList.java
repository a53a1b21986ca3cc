package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A radio station's programme list for one day, in airing order.
 */
public class ScheduleList {

    @SerializedName("schedules")
    private List<Schedule> mScheduleList;

    public List<Schedule> getmScheduleList() {
        return mScheduleList;
    }

    public void setmScheduleList(List<Schedule> mScheduleList) {
        this.mScheduleList = mScheduleList;
    }
}
