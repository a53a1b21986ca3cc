package com.ximalaya.ting.android.car.business.module.home;

import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.withText;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.start.AppStartRun;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;


/** The home screen started against the stand-in, and what the job tests look for and tap on it. */
final class Screens {
    private Screens() {
    }

    /** The app's start-up on the test's application, the player connected, the home activity shown. */
    static FragmentActivity startHome(String main) throws Exception {
        AppStartRun.runApplication();
        // every sound the app asks for lasts ten minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        StandInSession.connectPlayer();
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity((Class) Class.forName(main), new Intent()).setup().get();
        StandInSession.runFor(1000);
        return home;
    }

    /** Clicks the list cell (or the view) showing exactly that text under root. */
    static void clickIn(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no \"" + text + "\" shown", view);
        while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        if (!(view.getParent() instanceof RecyclerView)) {
            view = withText(root, text);
        }
        view.performClick();
    }
}
