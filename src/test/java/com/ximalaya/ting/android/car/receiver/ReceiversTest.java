/*
 * Drives two broadcast receivers through sent intents. An MCU state change pauses a playing player
 * only when the state byte is 0. A voice command opens the splash or sends the app's finish
 * broadcast, but only when its appName extra equals the app's label. Playback uses a player
 * connected through StandInSession, and the results are read from Robolectric's records of started
 * activities and sent broadcasts.
 */
package com.ximalaya.ting.android.car.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.widget.PlayerWidgetProviderTest;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void mcuOffPausesThePlayerOtherStatesDoNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The player is connected and playing before any broadcast, so a pause can be told apart
        // from never having played.
        XmPlayerManager player = StandInSession.connectPlayer();
        player.playList(PlayerWidgetProviderTest.tracks(9091), 0);
        StandInSession.runFor(200);
        assertTrue(player.isPlaying());

        Intent mcu = new Intent("com.nwd.action.ACTION_MCU_STATE_CHANGE");
        // State 1 leaves playback going; only state 0 pauses it.
        app.sendBroadcast(new Intent(mcu).putExtra("extra_mcu_state", (byte) 1));
        StandInSession.runFor(100);
        assertTrue(player.isPlaying());
        app.sendBroadcast(new Intent(mcu).putExtra("extra_mcu_state", (byte) 0));
        StandInSession.runFor(100);
        assertFalse(player.isPlaying());
        player.stop();
    }

    @Test
    public void voiceOpensAndClosesTheAppNamedByItsLabel() {
        Application app = RuntimeEnvironment.getApplication();
        // Addressing the receiver by component makes each intent explicit, so it reaches the
        // receiver without an action.
        ComponentName receiver = new ComponentName(app, IFlyTekReceiver.class);
        String appName = app.getString(R.string.app_name);

        // A different app name is ignored: no activity starts.
        app.sendBroadcast(new Intent().setComponent(receiver).putExtra("appName", "other").putExtra("operation", "OPEN"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent().setComponent(receiver).putExtra("appName", appName).putExtra("operation", "OPEN"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // OPEN for this app starts the splash activity.
        assertEquals("com.ximalaya.ting.android.car.business.module.splash.WelActivity", started.getComponent().getClassName());

        app.sendBroadcast(new Intent().setComponent(receiver).putExtra("appName", appName).putExtra("operation", "CLOSE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean finish = false;
        // Scans every broadcast sent during the test for the finish action, so the check does not
        // depend on its being the last one.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            finish |= "com.ximalaya.ting.android.car.finish".equals(sent.getAction());
        }
        assertTrue(finish);
    }
}
