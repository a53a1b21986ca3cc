/*
 * Converts between radio stations, programme slots and the Track model the player plays, so live
 * radio and schedules can sit in a play list. These tracks carry their station in the radio id and
 * name, the 24 kbps stream in playUrl32 and the 64 kbps stream in playUrl64. trackToRadio reads
 * those fields back into the station's AAC URLs.
 */
package com.ximalaya.ting.android.opensdk.util;

import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Radios and schedule slots as playable tracks, and back.
 */
public class RequestUtil {

    /**
     * A track of kind "radio" playing the station's live stream; tsStream picks the TS streams
     * over the AAC ones.
     */
    public static Track radioToTrack(Radio radio, boolean tsStream) {
        Track track = new Track();
        track.setKind("radio");
        // The station id serves as both the track's data id and its radio id.
        track.setDataId(radio.getDataId());
        track.setRadioId(radio.getDataId());
        track.setRadioName(radio.getRadioName());
        // Falls back to the station name when no programme name is set.
        track.setTrackTitle(radio.getProgramName() != null ? radio.getProgramName() : radio.getRadioName());
        track.setCoverUrlSmall(radio.getCoverUrlSmall());
        // The middle cover reuses the large one.
        track.setCoverUrlMiddle(radio.getCoverUrlLarge());
        track.setCoverUrlLarge(radio.getCoverUrlLarge());
        track.setPlayUrl32(tsStream ? radio.getRate24TsUrl() : radio.getRate24AacUrl());
        track.setPlayUrl64(tsStream ? radio.getRate64TsUrl() : radio.getRate64AacUrl());
        // Times of zero or less are left unset. Others become clock text such as "08:00".
        if (radio.getStartTime() > 0) {
            track.setStartTime(hourMinute(radio.getStartTime()));
        }
        if (radio.getEndTime() > 0) {
            track.setEndTime(hourMinute(radio.getEndTime()));
        }
        return track;
    }

    /**
     * A track of kind "schedule" for one programme slot.
     */
    public static Track scheduleToTrack(Schedule schedule) {
        Track track = new Track();
        track.setKind("schedule");
        track.setDataId(schedule.getDataId());
        track.setRadioId(schedule.getRadioId());
        track.setRadioName(schedule.getRadioName());
        // Schedule times are copied as given, not formatted as in radioToTrack.
        track.setStartTime(schedule.getStartTime());
        track.setEndTime(schedule.getEndTime());
        // Without a related programme, the title is the station name and no cover is set.
        if (schedule.getRelatedProgram() != null) {
            track.setTrackTitle(schedule.getRelatedProgram().getProgramName());
            track.setCoverUrlSmall(schedule.getRelatedProgram().getBackPicUrl());
            track.setCoverUrlLarge(schedule.getRelatedProgram().getBackPicUrl());
        } else {
            track.setTrackTitle(schedule.getRadioName());
        }
        track.setPlayUrl32(schedule.getRate24AacUrl());
        track.setPlayUrl64(schedule.getRate64AacUrl());
        return track;
    }

    /**
     * Keeps the order of schedules, one track each. A null list throws NullPointerException.
     */
    public static List<Track> schedulesToTracks(List<Schedule> schedules) {
        List<Track> tracks = new ArrayList<>();
        for (Schedule schedule : schedules) {
            tracks.add(scheduleToTrack(schedule));
        }
        return tracks;
    }

    /**
     * The station of a radio or schedule track; a schedule track keeps its slot as scheduleID.
     */
    public static Radio trackToRadio(Track track) {
        Radio radio = new Radio();
        radio.setDataId(track.getRadioId());
        radio.setRadioName(track.getRadioName());
        radio.setProgramName(track.getTrackTitle());
        // scheduleID stays unset for every other kind. Start and end times are not carried back.
        if ("schedule".equals(track.getKind())) {
            radio.setScheduleID(track.getDataId());
        }
        radio.setCoverUrlSmall(track.getCoverUrlSmall());
        radio.setCoverUrlLarge(track.getCoverUrlLarge());
        radio.setRate24AacUrl(track.getPlayUrl32());
        radio.setRate64AacUrl(track.getPlayUrl64());
        return radio;
    }

    /**
     * Uses the device's default time zone, so 3,600,000 ms reads "01:00" only on a UTC device. A
     * new formatter is made per call because SimpleDateFormat is not safe to share across threads.
     */
    private static String hourMinute(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
