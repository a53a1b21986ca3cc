/*
 * Checks that listening recorded by PlayHistoryModule ends up both in LocalHistoryCache and in the
 * server history read through HistoryService. setUp starts a StandInSession, connects the player
 * and initializes the module. tearDown stops the player before releasing the module and then
 * stopping the session. The test signs in and plays two tracks from different albums for a few
 * seconds each. It waits until the ready listener has fired twice, then checks the order of the
 * local id list and the content of a fetched history page.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryModuleTest {
    private StandInSession session;
    private XmPlayerManager player;

    @Before
    public void setUp() throws Exception {
        session = StandInSession.start();
        AppContext.init(RuntimeEnvironment.getApplication());
        player = StandInSession.connectPlayer();
        PlayHistoryModule.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        player.stop();
        PlayHistoryModule.getInstance().release();
        session.stop();
    }

    /**
     * Registers the track's play URL with ShadowMediaPlayer as lasting 600,000 ms, so the player
     * can prepare it and let time pass during playback. The track id is passed in whole, separate
     * from the album id.
     */
    private static Track track(long albumId, long trackId) {
        Track track = new Track();
        track.setDataId(trackId);
        track.setKind("track");
        track.setTrackTitle("track " + trackId);
        SubordinatedAlbum album = new SubordinatedAlbum();
        album.setAlbumId(albumId);
        track.setAlbum(album);
        track.setPlayUrl64("http://sound.test/" + trackId + ".m4a");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPlayUrl64()),
                new ShadowMediaPlayer.MediaInfo(600_000, 0));
        return track;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void listeningIsRecordedLocallyAndOnTheServer() throws Exception {
        session.signIn("13800000031");
        HistoryService history = ModuleRegistry.getModule(HistoryService.class);
        AtomicInteger ready = new AtomicInteger();
        // Counts ready notifications, and the wait below relies on that count.
        HistoryReadyListener listener = ready::incrementAndGet;
        history.addHistoryListener(listener);

        List<Track> list = new ArrayList<>();
        list.add(track(101, 101001));
        list.add(track(104, 104002));
        player.playList(list, 0);
        // About five seconds of playback before skipping, which gives the played-seconds check
        // below something to measure.
        StandInSession.runFor(5_000);
        player.playNext();
        // The second track plays for about three seconds and is then paused.
        StandInSession.runFor(3_000);
        player.pause();
        // Expects at least two notifications, one per track, within ten seconds; the assertion
        // fails if waitUntil returns false.
        assertTrue(StandInSession.waitUntil(() -> ready.get() >= 2, 10_000));

        // newest first, both in the local track-id history the one-key channels read
        List<Long> playIds = LocalHistoryCache.getInstance().getPlayIds();
        // 104002 was played after 101001, so it comes first.
        assertEquals(Long.valueOf(104002), playIds.get(0));
        assertEquals(Long.valueOf(101001), playIds.get(1));

        // The callback is cast through ResponseCallback<?> so await can take it despite the
        // generic types. The page that comes back is cast to its record type.
        IOTPage<IOTHistoryPlayRecordFull> page = (IOTPage<IOTHistoryPlayRecordFull>) StandInSession.await(
                cb -> history.fetchPlayHistoryPage((ResponseCallback<IOTPage<IOTHistoryPlayRecordFull>>) (ResponseCallback<?>) cb));
        List<Long> tracks = new ArrayList<>();
        for (IOTHistoryPlayRecordFull record : page.getItems()) {
            // Each record here is expected to carry content type 1.
            assertEquals(1, record.getContentType());
            tracks.add(record.getTrack().getId());
            if (record.getTrack().getId() == 101001) {
                // how far into the track the listening went: about 5 s
                assertTrue(String.valueOf(record.getPlayedSecs()), record.getPlayedSecs() >= 4);
            }
        }
        // Sorted because only the page's content is checked, not its order.
        Collections.sort(tracks);
        assertEquals(2, tracks.size());
        assertEquals(Long.valueOf(101001), tracks.get(0));
        assertEquals(Long.valueOf(104002), tracks.get(1));

        // Removed so the listener does not stay attached to the module after the test.
        history.removeHistoryListener(listener);
    }
}
