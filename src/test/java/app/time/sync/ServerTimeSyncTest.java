/*
 * Checks ServerTimeSync against a StandInServer whose clock can be moved: a server clock an hour
 * ahead is adopted, and one brought back near the device clock gives way to the device. The result
 * can arrive after syncServerTime returns, so each phase polls every 10 ms, for at most 1000
 * rounds, before asserting.
 */
package app.time.sync;

import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerTimeSyncTest {

    @Test
    public void followsTheServerClockWhenItIsFarFromTheDevice() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        StandInServer server = StandInServer.startForApp(0);
        try {
            server.advanceClock(3_600_000L);
            ServerTimeSync.syncServerTime();
            for (int i = 0; i < 1000 && ServerTimeSync.getServerTime() - System.currentTimeMillis() < 3_000_000L; i++) {
                Thread.sleep(10);
            }
            long ahead = ServerTimeSync.getServerTime() - System.currentTimeMillis();
            // The window from 3,500,000 to 3,700,000 ms allows 100 s either side of the one-hour
            // shift.
            assertTrue(String.valueOf(ahead), ahead > 3_500_000L && ahead < 3_700_000L);

            // back within two minutes of the device clock, which is then trusted
            server.advanceClock(-3_590_000L);
            // After moving back 3,590,000 ms the server is only 10 s ahead, inside the two-minute
            // margin.
            ServerTimeSync.syncServerTime();
            for (int i = 0; i < 1000 && ServerTimeSync.getServerTime() - System.currentTimeMillis() > 60_000L; i++) {
                Thread.sleep(10);
            }
            // Under 1 s apart means the device clock itself is used, not the 10 s offset.
            assertTrue(Math.abs(ServerTimeSync.getServerTime() - System.currentTimeMillis()) < 1_000L);
        } finally {
            server.stop();
        }
    }
}
