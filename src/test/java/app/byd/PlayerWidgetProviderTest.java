/*
 * Robolectric test of the player widget: it shows the playing track, answers subscribe and play
 * clicks with icon and player changes, and gives the 3.0 card a new background when the theme
 * broadcast arrives. tearDown puts the static flags, the player, the login and the token back, so
 * later tests start logged out and idle.
 */
package app.byd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import app.widget.ProviderUpdateShadow;

import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProviderUpdateShadow.class)
public class PlayerWidgetProviderTest {
    private StandInSession session;

    @After
    public void tearDown() {
        // AppConfig flags are static and outlive a test in the same process, so they are reset
        // here.
        AppConfig.isUi10 = false;
        AppConfig.isUi30 = false;
        XmPlayerManager.getInstance(RuntimeEnvironment.getApplication()).stop();
        // the tests that follow start logged out
        LoginModule.getInstance().setLoginInfo((LoginInfoModel) null);
        AccessTokenStore.getInstance().clearToken();
        session.stop();
    }

    /**
     * Compares drawables by the resource id they were created from, read through Robolectric's
     * shadow, rather than by pixels.
     */
    private static int image(AppWidgetManager widgets, int id, int viewId) {
        ImageView view = shadowOf(widgets).getViewFor(id).findViewById(viewId);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTrackSubscribesItsAlbumAndFollowsTheTheme() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        session = StandInSession.start();
        ProviderUpdateShadow.newProcess(application, PlayerWidgetProvider.class);
        session.signIn("13800000021");
        AppConfig.isUi10 = true;
        XmPlayerManager player = StandInSession.connectPlayer();
        AppWidgetManager widgets = AppWidgetManager.getInstance(application);
        // A 1.0 landscape layout, matching isUi10 set above.
        int id = shadowOf(widgets).createWidget(PlayerWidgetProvider.class, R.layout.appwidget_layout_biyadi_land_1_0_ui);
        List<Track> tracks = app.widget.PlayerWidgetProviderTest.tracks(9081, 9082);
        for (Track track : tracks) {
            // Both tracks share album 101, so the subscribe click acts on one album.
            track.getAlbum().setAlbumId(101);
        }
        player.playList(tracks, 0);
        // The widget updates asynchronously, so the test waits for the first track's title before
        // asserting.
        StandInSession.waitUntil(() -> "track 9081".equals(title(widgets, id)), 5000);
        assertEquals("track 9081", title(widgets, id));
        StandInSession.runFor(500);
        // While the track plays, the play button shows the stop icon.
        assertEquals(R.drawable.biyadi_home_widget_stop, image(widgets, id, R.id.play));
        assertEquals(R.drawable.biyadi_home_widget_subscribe, image(widgets, id, R.id.subscribe));

        // Subscribe: the server is asked, the album subscribed, and the icon follows.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.subscribe).performClick();
        StandInSession.waitUntil(() -> image(widgets, id, R.id.subscribe) == R.drawable.biyadi_home_widget_subscribe_active, 10_000);
        assertEquals(R.drawable.biyadi_home_widget_subscribe_active, image(widgets, id, R.id.subscribe));

        // Clicking play while playing pauses, hence isPlaying is false.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.play).performClick();
        StandInSession.runFor(300);
        assertFalse(player.isPlaying());

        // The 3.0 card follows the system theme when the theme broadcast comes.
        AppConfig.isUi10 = false;
        AppConfig.isUi30 = true;
        // A second widget, created after the flags switch to 3.0, so it is the card that follows
        // the theme.
        int compact = shadowOf(widgets).createWidget(PlayerWidgetProvider.class, R.layout.appwidget_layout_biyadi_land_3_0_ui);
        // The property is set before the broadcast so the provider reads the new value when it
        // handles it; with "sport", the background is expected to turn into the gray drawable.
        ShadowSystemProperties.override("persist.sys.ecosport", "sport");
        application.sendBroadcast(new Intent("com.byd.changebydtheme"));
        StandInSession.waitUntil(() -> image(widgets, compact, R.id.bg) == R.drawable.biyadi_home_widget_bg_gray, 5000);
        assertEquals(R.drawable.biyadi_home_widget_bg_gray, image(widgets, compact, R.id.bg));
    }

    private static String title(AppWidgetManager widgets, int id) {
        // Reads the title from the view Robolectric inflated for this widget id.
        return ((TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.title)).getText().toString();
    }
}
