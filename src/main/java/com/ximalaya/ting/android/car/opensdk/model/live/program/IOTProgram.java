/*
 * Holds a program's id, the id of the schedule entry it belongs to, and its name, all read through
 * getters with no setters. A history entry of content type 2 carries one of these beside its
 * radio.
 */
package com.ximalaya.ting.android.car.opensdk.model.live.program;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * The program a radio schedule entry broadcasts.
 */
public class IOTProgram extends XimaIotDataResponse {
    private long id;
    private long scheduleId;
    private String programName;

    public long getId() {
        return id;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public String getProgramName() {
        return programName;
    }
}
