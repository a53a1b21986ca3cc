/*
 * Runs the app with the isChangChengV3 flag and checks two paths out to the car. First, one track
 * is played through the player from StandInSession. The media status that SdsSemanticDispatcher
 * holds moves to {0, 1} while playing and back to {0, 0} after stop. Second, a synthetic gesture
 * is sent to MainActivity: three pointers go down one after another, then all of them move. The
 * test then reads the values notified through MultiDisplayInterface's display service and checks
 * that the last one has property id 51 and carries a TFClusterSettingRequest value.
 */
package com.ximalaya.ting.android.channel.changchengXiandouV3;

import static com.ximalaya.ting.android.car.start.AppStartRun.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import aptiv.multidisplay.MultiDisplayDataType;
import aptiv.multidisplay.MultiDisplayInterface;
import aptiv.multidisplay.MultiDisplayPropertyValue;

import com.aptiv.sdssemanticmanager.SdsSemanticDispatcher;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.start.AppStartRun;
import com.ximalaya.ting.android.channel.CarAppStart;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.List;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangchengV3JobsTest {

    /**
     * Builds one MotionEvent with the given number of pointers, using ids 0 upward. Each pointer
     * sits 50 pixels right of the previous one, starting at x 100, and all share y = 300 + dy. For
     * example, three pointers with dy 150 sit at (100, 450), (150, 450) and (200, 450).
     */
    private static MotionEvent touch(int action, int pointers, float dy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 50 * i;
            coords[i].y = 300 + dy;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same. The trailing arguments set meta state, button
        // state, device id, edge flags, source and flags to 0, and both precisions to 1.
        return MotionEvent.obtain(now, now, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Playback state reaches the car's speech system; a three-finger slide on the home screen asks
     * the cluster to take over.
     */
    @Test
    public void playbackReachesTheSpeechSystemAndThreeFingerSlideTheCluster() throws Exception {
        AppConfig.isChangChengV3 = true;
        StandInServer server = CarAppStart.start();
        XmPlayerManager player = StandInSession.connectPlayer();
        SdsSemanticDispatcher sds = SdsSemanticDispatcher.getInstance();

        Track track = new Track();
        track.setDataId(31);
        track.setPlayUrl64("http://sound.test/31.m4a");
        // ShadowMediaPlayer can only prepare a source that has registered media info; this one
        // gets a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPlayUrl64()),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        player.playList(Collections.singletonList(track), 0);
        // Idling lets the playback state reach the dispatcher before it is read.
        idle(300);
        assertArrayEquals(new int[]{0, 1}, sds.getMediaStatus(8));
        player.stop();
        idle(100);
        assertArrayEquals(new int[]{0, 0}, sds.getMediaStatus(8));

        // the slide on the home screen
        Activity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        home.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 0));
        // The pointer index sits in the action's upper bits: ACTION_POINTER_DOWN (5) with index 1
        // shifted by 8 gives 261, which marks the second finger; the next line uses index 2 for
        // the third finger.
        home.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 0));
        home.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3, 0));
        // All three pointers move 150 pixels down from where they went down.
        home.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 3, 150));
        server.stop();
        List<MultiDisplayPropertyValue> sent = MultiDisplayInterface.getDisplayService().getNotifiedValues();
        // Only the most recent notification is checked, so earlier notifications do not affect the
        // result.
        MultiDisplayPropertyValue last = sent.get(sent.size() - 1);
        assertEquals(51, last.getPropertyId());
        assertTrue(last.getValue() instanceof MultiDisplayDataType.TFClusterSettingRequest);
    }
}
