/*
 * Drives PlayerWidgetProvider through a widget placed with Robolectric while the player from
 * StandInSession plays two 60-second tracks of one album. It checks the title, album name and
 * play-button image the provider shows, then that its next, previous and play buttons change the
 * player's track and playing state. The public tracks helper is reused by LinkWidgetProviderTest.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProviderUpdateShadow.class)
public class PlayerWidgetProviderTest {

    /** Tracks of one album whose sounds last 60 s each. */
    public static List<Track> tracks(long... ids) {
        List<Track> list = new ArrayList<>();
        for (long id : ids) {
            Track track = new Track();
            track.setKind("track");
            track.setDataId(id);
            track.setTrackTitle("track " + id);
            track.setDuration(60);
            SubordinatedAlbum album = new SubordinatedAlbum();
            album.setAlbumId(7);
            album.setAlbumTitle("album 7");
            track.setAlbum(album);
            track.setPlayUrl64("http://sound.test/" + id + ".m4a");
            // Registers each play URL with ShadowMediaPlayer as 60,000 ms long with no preparation
            // delay, so the player can prepare and play it; this matches setDuration(60) in
            // seconds.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPlayUrl64()),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
            list.add(track);
        }
        return list;
    }

    /**
     * Reads the text of one view in the RemoteViews last applied to widget id, as the shadow
     * manager inflates them.
     */
    private static String text(AppWidgetManager widgets, int id, int viewId) {
        return ((TextView) shadowOf(widgets).getViewFor(id).findViewById(viewId)).getText().toString();
    }

    /**
     * Clicking fires the view's PendingIntent; the 300 ms run gives the provider and player time
     * to act before the caller asserts.
     */
    private static void click(AppWidgetManager widgets, int id, int viewId) throws InterruptedException {
        shadowOf(widgets).getViewFor(id).findViewById(viewId).performClick();
        StandInSession.runFor(300);
    }

    @Test
    public void showsThePlayingTrackAndItsButtonsDriveThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the provider's static widget manager, component and PendingIntent fields before
        // any widget exists, so none carry over from an earlier test's application.
        ProviderUpdateShadow.newProcess(app, PlayerWidgetProvider.class);
        XmPlayerManager player = StandInSession.connectPlayer();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Later lookups go through this id; ProviderUpdateShadow passes the provider-wide updates
        // on to it.
        int id = shadowOf(widgets).createWidget(PlayerWidgetProvider.class, R.layout.appwidget_layout_gkui20_hdpi);

        // Plain list mode, not loop, is what makes next at the last track do nothing further down.
        player.setPlayMode(PlayMode.PLAY_MODEL_LIST);
        player.playList(tracks(9051, 9052), 0);
        // The widget updates asynchronously, so the title is waited for, up to 5000 ms, before it
        // is asserted.
        StandInSession.waitUntil(() -> text(widgets, id, R.id.appwidget_title).equals("track 9051"), 5000);
        assertEquals("track 9051", text(widgets, id, R.id.appwidget_title));
        assertEquals("album 7", text(widgets, id, R.id.appwidget_name));
        ImageView play = shadowOf(widgets).getViewFor(id).findViewById(R.id.play);
        // While playing, the play button shows the pause drawable; after the pause below it shows
        // the play drawable.
        assertEquals(R.drawable.track_btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // The buttons' PendingIntents reach the provider through its manifest receiver.
        click(widgets, id, R.id.next);
        // The player has moved within the click's 300 ms, while the widget title is waited for
        // separately.
        assertEquals(9052, player.getCurrSound().getDataId());
        StandInSession.waitUntil(() -> text(widgets, id, R.id.appwidget_title).equals("track 9052"), 5000);
        assertEquals("track 9052", text(widgets, id, R.id.appwidget_title));
        // At the end of a plain list there is no next one.
        click(widgets, id, R.id.next);
        assertEquals(9052, player.getCurrSound().getDataId());
        click(widgets, id, R.id.pre);
        assertEquals(9051, player.getCurrSound().getDataId());

        click(widgets, id, R.id.play);
        assertFalse(player.isPlaying());
        // A condition that never holds just lets 300 ms pass, so the widget can redraw the button
        // before it is read.
        StandInSession.waitUntil(() -> false, 300);
        // The ImageView is fetched again rather than reused, so it reflects the latest update.
        play = shadowOf(widgets).getViewFor(id).findViewById(R.id.play);
        assertEquals(R.drawable.track_btn_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        click(widgets, id, R.id.play);
        assertTrue(player.isPlaying());
        // Stops playback so it does not run on into the next test.
        player.stop();
    }
}
