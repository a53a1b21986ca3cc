/*
 * Checks that Track equality and hash codes depend only on the data id, and that Track, Radio and
 * Schedule keep the fields set here across ParcelableUtils.deepCopyParcelable. These include
 * nested objects and the kind each type reports without it being set.
 */
package com.ximalaya.ting.android.opensdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.android.car.carbusiness.params.ParcelableUtils;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayableModelTest {

    /**
     * Builds a track with only an id and a title, so equality can be tested with the id fixed and
     * the title varied.
     */
    private static Track track(long id, String title) {
        Track track = new Track();
        track.setDataId(id);
        track.setTrackTitle(title);
        return track;
    }

    @Test
    public void tracksAreFoundInTheListByIdAlone() {
        List<Track> playList = Arrays.asList(track(1, "a"), track(2, "b"));
        // An updated copy of track 2 (other title) is found where the old one sits.
        assertEquals(1, playList.indexOf(track(2, "b, updated")));
        // The same title under another id is not found, so indexOf gives -1.
        assertEquals(-1, playList.indexOf(track(3, "b")));
        // Equal ids give equal hash codes whatever the title, as hash-based collections need when
        // equals compares ids.
        assertEquals(track(2, "x").hashCode(), track(2, "y").hashCode());
        // A Track is not equal to a Radio, here one whose id was never set.
        assertFalse(track(2, "b").equals(new Radio()));
    }

    @Test
    public void playableModelsSurviveAParcel() {
        Track live = track(7, "live room");
        live.setKind("live_flv");
        live.setPlayUrl32("http://stream.example/live.flv");
        live.setLiveRoomId(99);
        live.setDuration(300);
        live.setAuthorized(true);
        SubordinatedAlbum album = new SubordinatedAlbum();
        album.setAlbumId(5);
        album.setAlbumTitle("album");
        live.setAlbum(album);
        // Every field set above, including the nested album, is expected back on the copy.
        Track trackCopy = ParcelableUtils.deepCopyParcelable(live);
        assertEquals(7, trackCopy.getDataId());
        assertEquals("live_flv", trackCopy.getKind());
        assertEquals("live room", trackCopy.getTrackTitle());
        assertEquals("http://stream.example/live.flv", trackCopy.getPlayUrl32());
        assertEquals(99, trackCopy.getLiveRoomId());
        assertEquals(300, trackCopy.getDuration());
        assertTrue(trackCopy.isAuthorized());
        assertEquals("album", trackCopy.getAlbum().getAlbumTitle());

        Radio radio = new Radio();
        radio.setDataId(11);
        radio.setRadioName("news");
        radio.setStartTime(1_700_000_000_000L);
        // The end time is 3,600,000 greater than the start, and both longs must come back exactly.
        radio.setEndTime(1_700_003_600_000L);
        radio.setRate64AacUrl("http://stream.example/news.aac");
        Radio radioCopy = ParcelableUtils.deepCopyParcelable(radio);
        assertEquals(11, radioCopy.getDataId());
        // The kind "radio" is never set here; the Radio reports it itself, and the copy must still
        // report it.
        assertEquals("radio", radioCopy.getKind());
        assertEquals("news", radioCopy.getRadioName());
        assertEquals(1_700_000_000_000L, radioCopy.getStartTime());
        assertEquals(1_700_003_600_000L, radioCopy.getEndTime());
        assertEquals("http://stream.example/news.aac", radioCopy.getRate64AacUrl());

        Schedule schedule = new Schedule();
        // The start time is a plain string and must come back unchanged.
        schedule.setStartTime("2024:01:01:08:00");
        Program program = new Program();
        program.setProgramName("morning");
        schedule.setRelatedProgram(program);
        Schedule scheduleCopy = ParcelableUtils.deepCopyParcelable(schedule);
        // As with Radio, "schedule" is the kind the object reports without it being set.
        assertEquals("schedule", scheduleCopy.getKind());
        assertEquals("2024:01:01:08:00", scheduleCopy.getStartTime());
        assertEquals("morning", scheduleCopy.getRelatedProgram().getProgramName());
    }
}
