/*
 * Holds one schedule entry as the IoT API sends it and turns it into the player's Schedule through
 * asSchedule. The API fills id, radioId, the two times and relatedProgram. radioPic, radioName and
 * backPlayInfo can only be set through their setters, so they must be set before asSchedule is
 * called. Otherwise the Schedule gets a null radio name, a null program background picture and no
 * stream URLs.
 */
package com.ximalaya.ting.android.car.opensdk.model.live.schedule;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayUrl;
import com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;

/**
 * One entry of a radio's program schedule; startTime and endTime are the times of day it airs
 * ("HH:mm"). The radio's cover, name and (for the entry on air) stream are attached on the client
 * before asSchedule turns it into the player's Schedule.
 */
public class IOTSchedule extends XimaIotDataResponse {
    private long id;
    private long radioId;
    private String startTime;
    private String endTime;
    private IOTProgram relatedProgram;
    private IOTPlayUrl backPlayInfo;
    private String radioPic;
    private String radioName;

    public long getId() {
        return id;
    }

    public long getRadioId() {
        return radioId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public IOTProgram getRelatedProgram() {
        return relatedProgram;
    }

    public void setBackPlayInfo(IOTPlayUrl backPlayInfo) {
        this.backPlayInfo = backPlayInfo;
    }

    public void setRadioPic(String radioPic) {
        this.radioPic = radioPic;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public Schedule asSchedule() {
        Schedule schedule = new Schedule();
        schedule.setDataId(id);
        // The kind is always the literal "schedule", whatever the entry held.
        schedule.setKind("schedule");
        schedule.setRadioId(radioId);
        schedule.setRadioName(radioName);
        schedule.setStartTime(startTime);
        schedule.setEndTime(endTime);
        // A Program is attached even when relatedProgram is null; then its name stays null, but
        // radioPic still becomes its background picture.
        Program program = new Program();
        if (relatedProgram != null) {
            program.setProgramName(relatedProgram.getProgramName());
        }
        program.setBackPicUrl(radioPic);
        schedule.setRelatedProgram(program);
        // Without backPlayInfo none of the four rate URLs is set, so only an entry given play info
        // by the client can be played back.
        if (backPlayInfo != null) {
            schedule.setRate24AacUrl(backPlayInfo.getAac24());
            schedule.setRate64AacUrl(backPlayInfo.getAac64());
            schedule.setRate24TsUrl(backPlayInfo.getTs24());
            schedule.setRate64TsUrl(backPlayInfo.getTs64());
        }
        return schedule;
    }
}
