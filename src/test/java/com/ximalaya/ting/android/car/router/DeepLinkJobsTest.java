package com.ximalaya.ting.android.car.router;

import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.runFor;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.car.framework.base.BaseActivity;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.business.module.home.purchase.PayDialog;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.dialog.preset.CouponReceiveDialog;
import com.ximalaya.ting.android.car.start.AppStartRun;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.popup.PopManager;
import com.ximalaya.ting.android.car.ui.util.LoginRouter;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Deep links: each of the router's tingcar:// paths opens its page on the home screen (one comes
 * in a launching intent through the splash), and a path
 * that needs a login first asks for it and, once signed in, goes on where it was headed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DeepLinkJobsTest {

    /**
     * Held so stop() can end the session after each test.
     */
    private StandInSession session;
    /**
     * Kept so a later intent can be delivered to the same home activity with newIntent.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The home activity that top() and loginBundle() inspect; one test replaces it with a home
     * built from the splash's intent.
     */
    private FragmentActivity home;

    @Before
    public void startHome() throws Exception {
        session = StandInSession.start();
        AppStartRun.runApplication();
        StandInSession.connectPlayer();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        home = controller.get();
        // Gives home one second to load, then clears PopManager so popups raised at start are not
        // taken for a link's dialog.
        runFor(1000);
        PopManager.getInstance().clear();
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void eachPathOpensItsPage() throws Exception {
        // Signing in first keeps login-guarded links from stopping at the login dialog, as they do
        // in afterLoginTheLinkGoesOn.
        session.signIn("13800000005");
        String tingcar = "tingcar://open";
        // Each play check waits for the page class and also for the player's current item, so a
        // page that opens without playback fails.
        open(tingcar + "/open-playradiofragment?radioId=2001", () -> top("PlayRadioFragmentH")
                && current() instanceof Schedule && ((Schedule) current()).getRadioId() == 2001);
        open(tingcar + "/open-playtrackfragment?albumId=101", () -> top("PlayTrackFragmentH")
                && current() instanceof Track && ((Track) current()).getAlbum().getAlbumId() == 101);
        open(tingcar + "/open-playlivefragment?liveId=3001", () -> top("PlayLiveFragment")
                && "live_flv".equals(current().getKind()) && current().getDataId() == 3001);
        // The title and url are URI-encoded so the url's slashes and query arrive as a single
        // parameter value.
        open(tingcar + "/open-albumlistfragment?title=" + Uri.encode("老周说书") + "&url=" + Uri.encode("/announcers/501/albums?limit=20"),
                () -> top("RecommendAlbumFragmentH"));
        // a link in the launching intent, the app already running: the splash hands it to the home screen
        AppConfig.hasEnteredMain = true;
        // With hasEnteredMain set to true, the splash's started intent is given to the existing
        // home through newIntent rather than to a new activity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(tingcar + "/open-albumfragment?albumId=105&to_fragment=to_fragment"))
                .setClassName(home, AppStartRun.SPLASH);
        Activity splash = Robolectric.buildActivity(AppStartRun.activityClass(AppStartRun.SPLASH), link).setup().get();
        controller.newIntent(shadowOf(splash).getNextStartedActivity());
        assertTrue(waitUntil(() -> top("AlbumFragmentH"), 10_000));
        // The H5 page's url is built on the session server's origin.
        open(tingcar + "/open-h5fragment?url=" + Uri.encode(session.server.origin() + "/h5/rules"), () -> top("H5Fragment"));
        open(tingcar + "/open-minefragment", () -> top("MineFragmentH"));
        // The coupon list is expected under MineFragmentH, and the recommend and vip links under
        // MainFragmentH.
        open(tingcar + "/open-couponlistfragment", () -> top("MineFragmentH"));
        open(tingcar + "/open-recommendfragment", () -> top("MainFragmentH"));
        open(tingcar + "/open-vipfragment", () -> top("MainFragmentH"));
        // Purchase links show a PayDialog rather than a page; the receive-activity link shows a
        // CouponReceiveDialog.
        open(tingcar + "/buy-vip", () -> dialog() instanceof PayDialog);
        open(tingcar + "/open-buy-vip-fragment", () -> dialog() instanceof PayDialog);
        open(tingcar + "/buy-album?albumId=105", () -> dialog() instanceof PayDialog);
        open(tingcar + "/receive-activity?activityId=8001", () -> dialog() instanceof CouponReceiveDialog);
    }

    @Test
    public void aLinkThatStartsTheAppOpensItsPage() throws Exception {
        // Set to false, this test starts from the splash as a cold start, which has to pass
        // through the splash before MainActivity starts.
        AppConfig.hasEnteredMain = false;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tingcar://open/open-albumfragment?albumId=105&to_fragment=to_fragment"))
                .setClassName(home, AppStartRun.SPLASH);
        Activity splash = Robolectric.buildActivity(AppStartRun.activityClass(AppStartRun.SPLASH), link).setup().get();
        // the splash passes to the home screen (after its permission request)
        Intent[] next = new Intent[1];
        assertTrue(waitUntil(() -> {
            Intent started = shadowOf(splash).getNextStartedActivity();
            // Other started activities, such as a permission request, are skipped; only the
            // MainActivity intent is kept.
            if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(AppStartRun.MAIN)) {
                next[0] = started;
            }
            return next[0] != null;
        }, 20_000));
        // A new home built from the splash's intent must open the album page that the link named.
        home = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertTrue(waitUntil(() -> top("AlbumFragmentH"), 10_000));
    }

    @Test
    public void afterLoginTheLinkGoesOn() throws Exception {
        // There is no sign-in here, so the link stops at a login dialog that carries where it was
        // going.
        UriRouter.route("tingcar://open/receive-activity?activityId=8001", "test");
        runFor(500);
        LoginBundle bundle = loginBundle();
        // The link records from-id 30, and activityId is carried as a Long.
        assertEquals(30, bundle.getFromId());
        assertEquals(Long.valueOf(8001), bundle.getParams().get("activityId"));
        // Clears the login popup so the check below sees only what the replay shows.
        PopManager.getInstance().clear();

        session.signIn("13800000006");
        // Replays the stored bundle after sign-in; the coupon dialog must follow.
        LoginRouter.dispatchLoginAction(bundle);
        assertTrue(waitUntil(() -> dialog() instanceof CouponReceiveDialog, 10_000));
    }

    /**
     * Clears the dialog records and popups and routes the link. It then asserts, with the link as
     * the message, that the check turns true within ten seconds. Finally it dismisses any dialog
     * and runs 300 ms so the next link starts clean.
     */
    private void open(String link, BooleanSupplier opened) throws InterruptedException {
        ShadowDialog.reset();
        PopManager.getInstance().clear();
        UriRouter.route(link, "test");
        assertTrue(link, waitUntil(opened, 10_000));
        if (dialog() != null) {
            dialog().dismiss();
        }
        runFor(300);
    }

    private LoginBundle loginBundle() {
        // Returns the LoginBundle from the arguments of the login dialog attached to home; the
        // test fails if none is attached.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginDialog) {
                return f.getArguments().getParcelable("bundle_login_dialog_bundle");
            }
        }
        throw new AssertionError("no login dialog");
    }

    /**
     * Compares by simple class name, so pages are named without their package; returns false when
     * the main fragment has no top page.
     */
    private boolean top(String page) {
        Object top = FragmentUtils.getMainFragment((BaseActivity) home).getTopFragment();
        return top != null && top.getClass().getSimpleName().equals(page);
    }

    /**
     * Returns the latest dialog only if it is showing and is not an AutoDismissTipDialog, so a
     * short tip is not taken for a link's dialog.
     */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !dialog.getClass().getSimpleName().equals("AutoDismissTipDialog") ? dialog : null;
    }

    /**
     * Reads the player's current item, which the play checks cast to Schedule or Track.
     */
    private static PlayableModel current() {
        return XmPlayerManager.getInstance(com.ximalaya.ting.android.car.base.util.AppContext.getContext()).getCurrSound();
    }
}
