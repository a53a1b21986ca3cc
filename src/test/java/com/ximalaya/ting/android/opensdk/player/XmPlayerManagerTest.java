/*
 * Drives XmPlayerManager through StandInSession.connectPlayer, with Robolectric's
 * ShadowMediaPlayer as the media player. Playback time passes only when the tests idle the main
 * looper or advance its clock. A recorder listener logs player callbacks as short strings and
 * keeps any errors. Each test connects and registers the recorder first, and stops playback and
 * unregisters it afterwards. The tests cover list order, next and previous in each play mode,
 * pause, seek and resume, sounds that cannot play, and choosing the programme on air.
 */
package com.ximalaya.ting.android.opensdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.carbusiness.module.play.AbstractPlayStatusListener;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmPlayerManagerTest {
    private XmPlayerManager manager;
    private final List<String> events = new ArrayList<>();
    private final List<XmPlayerException> errors = new ArrayList<>();
    /**
     * Counts onPlayProgress calls, so a test can check how many arrive over a stretch of time.
     */
    private int progressReports;

    /**
     * A switch is logged as "switch last>cur", with "-" when there was no previous sound; onError
     * returns false for every error.
     */
    private final IXmPlayerStatusListener recorder = new IXmPlayerStatusListener() {
        public void onPlayStart() { events.add("start"); }
        public void onPlayPause() { events.add("pause"); }
        public void onPlayStop() { events.add("stop"); }
        public void onSoundPlayComplete(boolean hasNext) { events.add("complete"); }
        public void onSoundPrepared() { events.add("prepared"); }
        public void onSoundSwitch(PlayableModel last, PlayableModel cur) {
            events.add("switch " + (last == null ? "-" : last.getDataId()) + ">" + cur.getDataId());
        }
        public void onBufferingStart() { events.add("buffering"); }
        public void onBufferingStop() { events.add("buffered"); }
        public void onBufferProgress(int percent) { }
        public void onPlayProgress(int currPos, int duration) { progressReports++; }
        public boolean onError(XmPlayerException e) { errors.add(e); return false; }
    };

    @Before
    public void connect() {
        // Each test needs a connected player; the recorder is added only after that is confirmed.
        manager = StandInSession.connectPlayer();
        assertTrue(manager.isConnected());
        manager.addPlayerStatusListener(recorder);
    }

    @After
    public void stop() {
        // Playback is stopped before the recorder is removed, so no sound is still playing when
        // the next test connects.
        manager.stop();
        manager.removePlayerStatusListener(recorder);
    }

    private static void idle() {
        // This runs every task already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int ms) {
        // This moves the main looper's clock forward by ms and runs the tasks that fall due along
        // the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Tracks whose sounds last 10 s each. */
    private static List<Track> tracks(long... ids) {
        List<Track> list = new ArrayList<>();
        for (long id : ids) {
            Track track = new Track();
            track.setDataId(id);
            // Each id gets its own address, so each track is a separate data source.
            track.setPlayUrl64("http://sound.test/" + id + ".m4a");
            // ShadowMediaPlayer can prepare only data sources registered here; MediaInfo gives a
            // 10,000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPlayUrl64()),
                    new ShadowMediaPlayer.MediaInfo(10_000, 0));
            list.add(track);
        }
        return list;
    }

    @Test
    public void playsTheListInOrderAndReportsEachStep() {
        List<String> pairs = new ArrayList<>();
        AbstractPlayStatusListener stateListener = new AbstractPlayStatusListener() {
            @Override
            public void onStateChanged(PlayableModel previousModel, PlayableModel currentModel) {
                pairs.add((previousModel == null ? "-" : previousModel.getDataId()) + ">" + currentModel.getDataId());
            }
        };
        manager.setPlayMode(PlayMode.PLAY_MODEL_LIST);
        manager.playList(tracks(11, 12), 0);
        idle();
        // Only the target is fixed, because the previous sound may be left over from an earlier
        // test; hence the pattern.
        assertTrue(events.get(0), events.get(0).matches("switch .*>11"));
        assertEquals(Arrays.asList("buffering", "buffered", "prepared", "start"), events.subList(1, events.size()));
        assertTrue(manager.isPlaying());
        assertEquals(11, manager.getCurrSound().getDataId());

        progressReports = 0;
        idleFor(3_000);
        // Advancing 3,000 ms gives three progress reports, one per second, and the position is
        // then at least 2,000 ms.
        assertEquals(3, progressReports);
        assertTrue(manager.getPlayCurrPosition() >= 2_000);

        // The first sound ends: it is reported while still current, then the next one plays.
        events.clear();
        // The state listener is registered only across the end of sound 11: starting about 3 s in,
        // 8 s more passes its 10 s end.
        stateListener.register();
        idleFor(8_000);
        stateListener.unregister();
        assertEquals("11>12", pairs.get(pairs.size() - 1));
        // Completion of 11 is reported before the switch to 12.
        assertEquals(Arrays.asList("complete", "switch 11>12"), events.subList(0, 2));
        assertTrue(events.contains("start"));
        assertEquals(1, manager.getCurrentIndex());

        // The list mode stops after the last sound.
        events.clear();
        // About 1 s into sound 12, another 11 s passes its end; with no next sound in list mode,
        // nothing switches and playback stops.
        idleFor(11_000);
        assertTrue(events.contains("complete"));
        assertFalse(events.toString(), events.toString().contains("switch"));
        assertFalse(manager.isPlaying());
    }

    @Test
    public void nextAndPreviousFollowThePlayMode() {
        // Starts at index 2, the last of three, so list mode has no next sound.
        manager.playList(tracks(21, 22, 23), 2);
        idle();

        manager.setPlayMode(PlayMode.PLAY_MODEL_LIST);
        // At the last index in list mode, playNext returns false and the index stays at 2.
        assertFalse(manager.hasNextSound());
        assertFalse(manager.playNext());
        assertEquals(2, manager.getCurrentIndex());
        assertTrue(manager.playPre());
        assertEquals(1, manager.getCurrentIndex());
        manager.play(0);
        assertFalse(manager.hasPreSound());
        assertFalse(manager.playPre());
        assertEquals(0, manager.getCurrentIndex());

        // Loop mode wraps around: previous from 0 goes to 2, and next from 2 goes back to 0.
        manager.setPlayMode(PlayMode.PLAY_MODEL_LIST_LOOP);
        assertEquals(PlayMode.PLAY_MODEL_LIST_LOOP, manager.getPlayMode());
        assertTrue(manager.playPre());
        assertEquals(2, manager.getCurrentIndex());
        assertTrue(manager.playNext());
        assertEquals(0, manager.getCurrentIndex());

        manager.setPlayMode(PlayMode.PLAY_MODEL_RANDOM);
        // In random mode, each of five playNext calls must land on an index other than the current
        // one.
        for (int i = 0; i < 5; i++) {
            int before = manager.getCurrentIndex();
            assertTrue(manager.playNext());
            assertNotEquals(before, manager.getCurrentIndex());
        }
    }

    @Test
    public void pauseSeekAndResumeWhereTheTrackWasLeft() {
        manager.setPlayMode(PlayMode.PLAY_MODEL_LIST);
        manager.playList(tracks(31, 32), 0);
        idle();
        // Seeks to 6 s of the 10 s sound; idling lets the seek take effect before the position is
        // read.
        assertTrue(manager.seekTo(6_000));
        idle();
        assertTrue(manager.getPlayCurrPosition() >= 6_000);

        events.clear();
        assertTrue(manager.pause());
        assertFalse(manager.isPlaying());
        assertEquals(Arrays.asList("pause"), events);
        int left = manager.getPlayCurrPosition();
        // The paused position is stored as the history position of track 31.
        assertEquals(left, manager.getHistoryPos(31));

        // Another track and back: the first one starts where it was left.
        manager.play(1);
        idle();
        manager.play(0);
        idle();
        assertTrue(manager.isPlaying());
        assertTrue(manager.getPlayCurrPosition() >= left);

        events.clear();
        assertTrue(manager.pause());
        // play() with no argument resumes the paused sound: only "start" follows "pause", without
        // buffering or prepare events.
        assertTrue(manager.play());
        assertEquals(Arrays.asList("pause", "start"), events);
    }

    @Test
    public void reportsSoundsThatCannotPlay() throws Exception {
        // a track of a paid album past its free ones, which the signed-in user has not bought: no
        // address, and the server's play info refuses it
        StandInSession session = StandInSession.start();
        try {
            session.signIn("13800000041");
            Track paid = tracks(103010).get(0);
            // tracks() registered media info under the track's address, but the address is then
            // cleared, so the player has none to play.
            paid.setPlayUrl64(null);
            Track broken = tracks(42).get(0);
            broken.setPlayUrl64("http://sound.test/broken.m4a");
            // Preparing this address throws an IOException instead of succeeding.
            ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPlayUrl64()),
                    new java.io.IOException("no such sound"));

            manager.playList(Arrays.asList(paid, broken), 0);
            // The first error can depend on a server reply, so the test polls for up to 10 s
            // instead of idling once.
            assertTrue(StandInSession.waitUntil(() -> !errors.isEmpty(), 10_000));
            assertEquals(XmPlayerService.ERROR_NO_PLAY_URL, errors.get(0).getmWhat());
            // the refusal's code is what the purchase guide reads
            assertEquals("01010000003", errors.get(0).getmCause());

            // Playing the broken sound adds a second error and leaves the player stopped.
            manager.play(1);
            idle();
            assertEquals(2, errors.size());
            assertFalse(manager.isPlaying());
        } finally {
            session.stop();
        }
    }

    @Test
    public void programmesPlayTheOneOnAirAndComeBackAsSchedules() {
        // "00:00-00:00" is on air all day; a programme starting at 23:59 has not begun or is over.
        String[][] windows = {{"23:59", "23:59"}, {"00:00", "00:00"}, {"23:59", "23:59"}};
        List<Schedule> schedules = new ArrayList<>();
        for (int i = 0; i < windows.length; i++) {
            Schedule schedule = new Schedule();
            schedule.setDataId(51 + i);
            // All three windows share the same date prefix and differ only in hours and minutes.
            schedule.setStartTime("20:01:01:" + windows[i][0]);
            schedule.setEndTime("20:01:01:" + windows[i][1]);
            // tracks() is used only to register a 10 s sound and take its address for the
            // schedule.
            schedule.setRate64AacUrl(tracks(51 + i).get(0).getPlayUrl64());
            schedules.add(schedule);
        }
        // With index -1, the manager picks the schedule on air itself; the all-day window at index
        // 1 is the one expected.
        manager.playSchedule(schedules, -1);
        idle();
        assertEquals(1, manager.getCurrentIndex());
        // The current sound is the very schedule object passed in, not a copy.
        assertSame(schedules.get(1), manager.getCurrSound());
        assertTrue(manager.isPlaying());
    }
}
