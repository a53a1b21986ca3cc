/*
 * Plays one 10 s track to its end against a StandInServer and checks that exactly one play record
 * for it reaches the server, with the right kind, id, played time and start time. Setup runs in
 * order: AppContext, MMKV, the server, ApiClient, CommonRequest, then the player connection. The
 * finally block stops the player, clears the stored token and stops the server.
 */
package com.ximalaya.ting.android.opensdk.player.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlayStatisticManagerTest {

    @Test
    public void aFinishedPlayIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        MMKV.initialize(app);
        StandInServer server = StandInServer.startForApp(0);
        XmPlayerManager manager = XmPlayerManager.getInstance(app);
        try {
            ApiClient.getInstance().init(app, "car-dg-secret");
            CommonRequest.getInstance().init(app);
            StandInSession.connectPlayer();
            Track track = new Track();
            track.setDataId(61);
            track.setPlayUrl64("http://sound.test/61.m4a");
            // A 10,000 ms duration is registered for the address, so 11 s of looper time plays the
            // sound past its end.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPlayUrl64()), new ShadowMediaPlayer.MediaInfo(10_000, 0));
            manager.setPlayMode(PlayMode.PLAY_MODEL_LIST);
            manager.playList(Collections.singletonList(track), 0);
            // the 10 s sound plays to its end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(11_000));
            // The record can arrive later than the sound ends, so the test polls up to 1000 times,
            // idling and sleeping 10 ms each time, until the server has any record.
            for (int i = 0; i < 1000 && server.playRecords().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            // records not sent before (plays of other tests) go out with it
            JsonObject record = null;
            for (JsonObject sent : server.playRecords()) {
                // Only records for track 61 count; the null check fails if a second one arrives.
                if (sent.get("track_id").getAsLong() == 61) {
                    assertNull("sent twice", record);
                    record = sent;
                }
            }
            // If no record matches, the message lists every record the server received.
            assertNotNull(String.valueOf(server.playRecords()), record);
            assertEquals("track_records", record.get("kind").getAsString());
            assertEquals(61, record.get("track_id").getAsLong());
            // At least 9 of the 10 seconds must be reported as played, which leaves room for
            // rounding.
            assertTrue(String.valueOf(record), record.get("played_secs").getAsInt() >= 9);
            assertTrue(record.get("started_at").getAsLong() > 0);
        } finally {
            // The player is stopped before the token is cleared and the server shut down.
            manager.stop();
            // no token of this server's is left for the tests that follow
            AccessTokenStore.getInstance().clearToken();
            server.stop();
        }
    }
}
