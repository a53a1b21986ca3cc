/*
 * Drives LinkWidgetProvider the same way: ProviderUpdateShadow clears its static state,
 * StandInSession supplies a connected player, and a widget placed with the link06 layout is read
 * back through Robolectric. It checks the title, that the progress bar follows playback of the
 * 60-second tracks built by PlayerWidgetProviderTest.tracks, and that the previous button in
 * list-loop mode wraps from the first track to the last.
 */
package app.widget2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.widget.PlayerWidgetProviderTest;
import app.widget.ProviderUpdateShadow;

import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProviderUpdateShadow.class)
public class LinkWidgetProviderTest {

    @Test
    public void showsTrackAndProgressAndItsButtonsDriveThePlayer() throws Exception {
        ProviderUpdateShadow.newProcess(RuntimeEnvironment.getApplication(), LinkWidgetProvider.class);
        XmPlayerManager player = StandInSession.connectPlayer();
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(widgets).createWidget(LinkWidgetProvider.class, R.layout.appwidget_layout_link06);
        // List-loop mode is what lets previous from 9061 wrap round to 9062.
        player.setPlayMode(PlayMode.PLAY_MODEL_LIST_LOOP);
        player.playList(PlayerWidgetProviderTest.tracks(9061, 9062), 0);
        StandInSession.waitUntil(() -> title(widgets, id).equals("track 9061"), 5000);
        assertEquals("track 9061", title(widgets, id));

        // Progress follows the player: 60 s tracks, a few seconds in.
        StandInSession.runFor(3_000);
        ProgressBar progress = shadowOf(widgets).getViewFor(id).findViewById(R.id.appwidget_progress);
        // The maximum matches the 60,000 ms registered with ShadowMediaPlayer, not the 60 given to
        // setDuration.
        assertEquals(60_000, progress.getMax());
        // At least 2,000 of the 3,000 ms run is required, leaving a second for starting playback;
        // on failure the message prints the actual value.
        assertTrue(String.valueOf(progress.getProgress()), progress.getProgress() >= 2_000);

        // In list-loop mode previous from the first track goes round to the last.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.pre).performClick();
        // Up to 5000 ms is allowed for the widget to redraw before both the player and the title
        // are checked.
        StandInSession.waitUntil(() -> title(widgets, id).equals("track 9062"), 5000);
        assertEquals(9062, player.getCurrSound().getDataId());
        assertEquals("track 9062", title(widgets, id));
        // Stops playback so it does not run on into the next test.
        player.stop();
    }

    private static String title(AppWidgetManager widgets, int id) {
        return ((TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.appwidget_title)).getText().toString();
    }
}
