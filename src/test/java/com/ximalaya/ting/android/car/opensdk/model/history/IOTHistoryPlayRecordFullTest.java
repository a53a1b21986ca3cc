/*
 * Checks how history play records compare and convert. Two track records with the same track id
 * are the same entry even when their start times differ, and a radio with the same id is not. A
 * TrackPlayRecord list's removeAll drops the entry that matches on track id and start time.
 */
package com.ximalaya.ting.android.car.opensdk.model.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IOTHistoryPlayRecordFullTest {

    /**
     * Builds a record from JSON with Gson, so the tests need no setters.
     */
    private static IOTHistoryPlayRecordFull record(String json) {
        return new Gson().fromJson(json, IOTHistoryPlayRecordFull.class);
    }

    @Test
    public void recordsAreTheSameEntryWhenTheyNameTheSameContent() {
        IOTHistoryPlayRecordFull track = record("{\"contentType\":1,\"track\":{\"id\":5},\"startedAt\":1}");
        IOTHistoryPlayRecordFull trackLater = record("{\"contentType\":1,\"track\":{\"id\":5},\"startedAt\":2}");
        IOTHistoryPlayRecordFull radio = record("{\"contentType\":2,\"radio\":{\"id\":5}}");
        assertTrue(track.isSameHistoryPlayRecord(track, trackLater));
        // The ids match at 5, but a radio is not a track, so these are not the same entry.
        assertFalse(track.isSameHistoryPlayRecord(track, radio));
        assertFalse(track.isSameHistoryPlayRecord(track, null));
        assertEquals(Long.valueOf(5), track.getTrackId());
        // A radio record has no track, so its track id comes back as null rather than zero.
        assertNull(radio.getTrackId());
        // The delete form keeps only contentType and the content's id, here taken from the radio.
        assertEquals("{\"contentType\":2,\"id\":5}", new Gson().toJson(radio.asHistoryPlayDeleteRecord()));
    }

    @Test
    public void aResentListenReplacesTheStoredOne() {
        TrackPlayRecord stored = new TrackPlayRecord();
        stored.setTrackId(5);
        stored.setStartedAt(100);
        TrackPlayRecord resent = new TrackPlayRecord();
        resent.setTrackId(5);
        resent.setStartedAt(100);
        resent.setPlayedSecs(30);
        TrackPlayRecord other = new TrackPlayRecord();
        other.setTrackId(5);
        other.setStartedAt(200);
        List<TrackPlayRecord> old = new ArrayList<>(Arrays.asList(stored, other));
        // removeAll goes by equals: resent matches stored on track id 5 and start 100 despite its
        // 30 played seconds, while other, started at 200, stays.
        old.removeAll(Arrays.asList(resent));
        assertEquals(Arrays.asList(other), old);
    }
}
