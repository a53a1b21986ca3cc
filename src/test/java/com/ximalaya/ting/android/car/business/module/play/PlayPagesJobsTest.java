/*
 * Drives the app's player pages through the real MainActivity under Robolectric, with a local
 * StandInServer answering the app's requests. startHome initializes storage, the HTTP clients and
 * the player, attaches the business modules and sets up the home activity. Each test then plays
 * something, opens a page through the static routes of FragmentUtils by reflection, taps its
 * views, and checks both the player state and the page text. settle advances the main looper and
 * real time so server replies and player callbacks arrive before the assertions. stop undoes the
 * setup and resets the static AppConfig flags.
 */
package com.ximalaya.ting.android.car.business.module.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.car.carbusiness.BusinessModule;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.ui.popup.PopManager;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StandInServer;

/**
 * The player pages' jobs on the home screen, against the server stand-in: the track page plays
 * and its controls drive the player, a radio plays the programme on air, a live room plays, an
 * unpaid track brings the purchase guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayPagesJobsTest {

    /**
     * The classes named in these constants are loaded by name with Class.forName and used through
     * reflection.
     */
    private static final String MAIN = "com.ximalaya.ting.android.car.business.module.home.MainActivity";
    private static final String ROUTES = "com.ximalaya.ting.android.car.tools.FragmentUtils";
    private static final String PAGES = "com.ximalaya.ting.android.car.business.module.play.";
    /**
     * Its static isGuideActive is read after an unpaid track is played.
     */
    private static final String GUIDE = "com.ximalaya.ting.android.car.manager.GuidePurchaseUtil";

    private StandInServer server;
    private XmPlayerManager player;
    /**
     * Kept so stop can pause, stop and destroy the same activity.
     */
    private ActivityController<? extends Activity> controller;
    private FragmentActivity home;

    @Before
    public void startHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the application sets up at start, against the server stand-in.
        AppContext.init(app);
        MMKV.initialize(app);
        server = StandInServer.startForApp(0);
        ApiClient.getInstance().init(app, "car-dg-secret");
        CommonRequest.getInstance().init(app);
        // With the token cleared no user is signed in, which the purchase-guide test relies on
        // when it expects the login dialog.
        AccessTokenStore.getInstance().clearToken();
        // Every sound the app asks for lasts ten minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        player = StandInSession.connectPlayer();
        // The modules the application attaches that these pages use.
        String modules = "com.ximalaya.ting.android.car.carbusiness.module.";
        for (String module : new String[]{modules + "user.LoginModule", modules + "play.PlayerModule",
                "com.ximalaya.ting.android.car.manager.PlayStateModule", "com.ximalaya.ting.android.car.manager.CarModeModule",
                modules + "history.PlayHistoryModule", modules + "collect.album.AlbumCollectModule",
                modules + "collect.radio.RadioCollectModule", modules + "pay.PayModule",
                modules + "collect.live.LiveCollectModule", modules + "album.AlbumSortStatusModule"}) {
            // Each module class has a static getInstance, called here with a null receiver. The
            // instance it returns is attached before initialize runs the whole chain.
            BusinessModule.getInstance().attach((BaseModule) Class.forName(module).getMethod("getInstance").invoke(null));
        }
        BusinessModule.getInstance().initialize(app);
        // Starts MainActivity with an empty intent and takes it through create, start and resume.
        controller = Robolectric.buildActivity(Class.forName(MAIN).asSubclass(Activity.class), new Intent()).setup();
        home = (FragmentActivity) controller.get();
        settle();
    }

    @After
    public void stop() {
        // AppConfig flags are static, so they are reset here to keep one test's setting from
        // reaching the next.
        AppConfig.showTrackList = false;
        if (player != null) {
            player.stop();
        }
        // The pages' presenters leave the player's listeners when the screen goes.
        if (controller != null) {
            controller.pause().stop().destroy();
            // Ten milliseconds of looper time lets the callbacks posted during destroy run before
            // the server stops.
            idle(10);
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void trackPagePlaysAndItsControlsDriveThePlayer() throws Exception {
        // Set before routing so the track page is built with this flag on.
        AppConfig.showTrackList = true;
        List<Track> tracks = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            tracks.add(track(101, n, "白夜追凶"));
        }
        // Playback starts at index 0 before the page opens, so the page shows episode 1.
        player.playList(tracks, 0);
        route("showPlayTrackFragment", new Class<?>[]{IOTAlbumFull.class}, (Object) null);
        settle();

        assertEquals("白夜追凶 第1集", text(R.id.title));
        assertEquals("专辑：白夜追凶", text(R.id.album_detail));
        SeekBar progress = home.findViewById(R.id.progress);
        // Three seconds of looper time pass, and progress of at least 2000 shows that the bar
        // follows playback.
        idle(3000);
        assertTrue(player.isPlaying());
        assertTrue(progress.getProgress() >= 2000);
        assertEquals(600_000, progress.getMax());

        click(R.id.play);
        assertFalse(player.isPlaying());
        click(R.id.play);
        assertTrue(player.isPlaying());

        int before = player.getPlayCurrPosition();
        // A jump forward of at least 15,000 ms. The jump back then has to land below that mark.
        click(R.id.next_seconds);
        assertTrue(player.getPlayCurrPosition() >= before + 15_000);
        click(R.id.pre_seconds);
        assertTrue(player.getPlayCurrPosition() < before + 15_000);

        // Dragging the bar seeks where it is let go.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(progress).getOnSeekBarChangeListener();
        // The bar's own listener is called in the order of a drag: start tracking, move to
        // 120,000, stop tracking. The 5,000 ms tolerance allows for playback that continues after
        // the seek.
        drag.onStartTrackingTouch(progress);
        progress.setProgress(120_000);
        drag.onStopTrackingTouch(progress);
        settle();
        assertTrue(Math.abs(player.getPlayCurrPosition() - 120_000) < 5_000);

        click(R.id.next_sound);
        assertEquals(1, player.getCurrentIndex());
        assertEquals("白夜追凶 第2集", text(R.id.title));
        click(R.id.pre_sound);
        assertEquals(0, player.getCurrentIndex());
        assertEquals("白夜追凶 第1集", text(R.id.title));

        // Each press moves to the next mode: first random, then list order.
        click(R.id.play_mode);
        assertEquals(PlayMode.PLAY_MODEL_RANDOM, player.getPlayMode());
        assertEquals("随机播放", text(R.id.play_mode_text));
        click(R.id.play_mode);
        assertEquals(PlayMode.PLAY_MODEL_LIST, player.getPlayMode());
        assertEquals("顺序播放", text(R.id.play_mode_text));
    }

    @Test
    public void radioPlaysTheProgrammeOnAir() throws Exception {
        playRadioAndOpenItsPage();

        PlayableModel playing = player.getCurrSound();
        assertTrue(playing instanceof Schedule);
        assertTrue(player.isPlaying());
        int hour = LocalTime.now().getHour();
        // The expected programme follows the hour bands before 7, before 9 and before 18, and the
        // rest of the day. At 08:30 the hour is 8, so the second name is expected.
        String onAir = hour < 7 ? "夜间音乐" : hour < 9 ? "早高峰" : hour < 18 ? "城市生活" : "晚间新闻";
        assertEquals(onAir, ((Schedule) playing).getRelatedProgram().getProgramName());
        assertEquals("城市之声", text(R.id.radio_name));
        assertEquals(onAir, text(R.id.program_name));
        // On air the bar follows the clock and cannot be dragged.
        assertFalse(home.findViewById(R.id.pre_seconds).isClickable());
    }

    @Test
    public void liveRoomPlaysItsStream() throws Exception {
        IOTLive live = new IOTLive();
        live.setLiveId(3001);
        live.setRoomId(4001);
        live.setUid(503);
        live.setName("相声夜场");
        live.setNickName("主播");
        live.setStatus(9);
        route("playLiveList", new Class<?>[]{List.class, int.class, int.class, int.class, boolean.class},
                Collections.singletonList(live), 0, -1, -1, true);
        settle();

        PlayableModel playing = player.getCurrSound();
        assertNotNull(playing);
        // The playing item is a live stream whose data id is the live id 3001, not the room id
        // 4001.
        assertEquals("live_flv", playing.getKind());
        assertEquals(3001, playing.getDataId());
        assertTrue(player.isPlaying());
        assertEquals("相声夜场", text(R.id.tv_live_name));

        // The live list popup redraws its rows when playback changes.
        Class.forName(ROUTES).getField("currentDialog").set(null, null);
        click(R.id.iv_live_list);
        Dialog list = (Dialog) Class.forName(ROUTES).getField("currentDialog").get(null);
        AtomicInteger redraws = new AtomicInteger();
        ((RecyclerView) list.findViewById(R.id.listview)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        redraws.incrementAndGet();
                    }
                });
        player.pause();
        settle();
        assertTrue(redraws.get() > 0);
        list.dismiss();
    }

    @Test
    public void unpaidTrackBringsThePurchaseGuide() throws Exception {
        // Album 103 gives its first three episodes; the fourth must be bought.
        Track unpaid = track(103, 4, "单口相声精选");
        // The home screen's own prompts are put aside, so the guide's dialog is the one shown.
        PopManager.getInstance().clear();
        // Episode 4 of album 103 is built unauthorized by track, and it is given no play URL.
        unpaid.setPlayUrl64(null);
        player.playList(Collections.singletonList(unpaid), 0);
        settle();

        assertFalse(player.isPlaying());
        // isGuideActive is static, so it is invoked with a null receiver.
        assertTrue((Boolean) Class.forName(GUIDE).getMethod("isGuideActive").invoke(null));
        // Nobody is logged in, so the guide starts with the login.
        boolean loginShown = false;
        // The search includes child fragments because the login dialog need not sit in the
        // activity's top-level fragment manager.
        for (Fragment f : allFragments(home.getSupportFragmentManager().getFragments())) {
            loginShown |= f.getClass().getSimpleName().equals("LoginDialog");
        }
        assertTrue(loginShown);
    }

    @Test
    public void queuePopupAndScheduleListPlayWhatIsTapped() throws Exception {
        List<Track> tracks = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            tracks.add(track(101, n, "白夜追凶"));
        }
        player.playList(tracks, 0);
        route("showPlayTrackFragment", new Class<?>[]{IOTAlbumFull.class}, (Object) null);
        settle();
        Class.forName(ROUTES).getField("currentDialog").set(null, null);
        click(R.id.play_list);
        Dialog queue = (Dialog) Class.forName(ROUTES).getField("currentDialog").get(null);
        assertTrue(queue.isShowing());
        // Row 2 is the third episode, so the queue index must become 2.
        tapRow(queue.findViewById(R.id.track_list), 2);
        assertEquals(2, player.getCurrentIndex());
        assertTrue(player.isPlaying());
        queue.dismiss();

        // The radio page's schedule of today: a programme that has begun plays when tapped.
        AppConfig.showRadioScheduleList = true;
        try {
            playRadioAndOpenItsPage();
            RecyclerView today = null;
            for (Fragment f : allFragments(home.getSupportFragmentManager().getFragments())) {
                if (f.getClass().getSimpleName().equals("ScheduleListContentFragment")
                        && f.getArguments().getInt("bundle_key_type") == 2) {
                    today = f.getView().findViewById(R.id.schedule_list);
                }
            }
            // Four rows, one for each hour band of the day. Row 0 is the earliest programme.
            assertEquals(4, today.getAdapter().getItemCount());
            tapRow(today, 0);
            PlayableModel playing = player.getCurrSound();
            assertTrue(playing instanceof Schedule);
            assertEquals("夜间音乐", ((Schedule) playing).getRelatedProgram().getProgramName());
            assertEquals("夜间音乐", text(R.id.program_name));
        } finally {
            // Reset in finally so a failed assertion cannot leave the flag on for later tests.
            AppConfig.showRadioScheduleList = false;
        }
    }

    @Test
    public void scheduleDialogPlaysTheTappedProgramme() throws Exception {
        playRadioAndOpenItsPage();
        Class.forName(ROUTES).getField("currentDialog").set(null, null);
        click(R.id.play_list);
        Dialog schedule = (Dialog) Class.forName(ROUTES).getField("currentDialog").get(null);
        assertTrue(schedule.isShowing());
        StandInSession.clickIn(schedule.getWindow().getDecorView(), "昨天");
        settle();
        RecyclerView yesterday = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The schedule fragment with bundle_key_type 1 holds the list for the tab just opened.
            if (f instanceof ScheduleListContentFragment && f.getArguments().getInt("bundle_key_type") == 1) {
                yesterday = f.getView().findViewById(R.id.schedule_list);
            }
        }
        // Yesterday's programme other than the one on air now.
        boolean night = LocalTime.now().getHour() < 7;
        // Before 7 the first programme is the one on air, so the last row, index 3, is tapped
        // instead.
        tapRow(yesterday, night ? 3 : 0);
        String tapped = night ? "晚间新闻" : "夜间音乐";
        assertEquals(tapped, ((Schedule) player.getCurrSound()).getRelatedProgram().getProgramName());
        assertTrue(player.isPlaying());
        assertEquals(tapped, text(R.id.program_name));
    }

    /**
     * Measures and lays out the list at an exact 800 by 600 so the RecyclerView creates view
     * holders for its rows. It then clicks the row's item view and settles so the resulting
     * playback is seen.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private static Track track(long albumId, int n, String albumTitle) {
        Track track = new Track();
        // The id joins album and episode: album 101, episode 2 gives 101002. Episodes after the
        // third are left unauthorized.
        track.setDataId(albumId * 1000 + n);
        track.setKind("track");
        track.setTrackTitle(albumTitle + " 第" + n + "集");
        track.setDuration(600);
        track.setAuthorized(n <= 3);
        SubordinatedAlbum album = new SubordinatedAlbum();
        album.setAlbumId(albumId);
        album.setAlbumTitle(albumTitle);
        track.setAlbum(album);
        track.setPlayUrl64("http://127.0.0.1/media/track/" + track.getDataId() + "-64.m4a");
        return track;
    }

    /**
     * Collects fragments depth-first, each one before its children. It descends only into added
     * fragments.
     */
    private static List<Fragment> allFragments(List<Fragment> fragments) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fragments) {
            out.add(f);
            if (f.isAdded()) {
                out.addAll(allFragments(f.getChildFragmentManager().getFragments()));
            }
        }
        return out;
    }

    /** Plays radio 2001's schedule as the radio list does, then opens the radio page. */
    private void playRadioAndOpenItsPage() throws Exception {
        IOTRadio radio = new IOTRadio();
        radio.setId(2001);
        radio.setName("城市之声");
        // The static PlayTools.playRadioSchedule is called with the activity as the Context.
        Class.forName("com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools")
                .getMethod("playRadioSchedule", android.content.Context.class, IOTRadio.class)
                .invoke(null, home, radio);
        settle();
        route("showRadioFragment", new Class<?>[0]);
        settle();
    }

    private void route(String method, Class<?>[] types, Object... args) throws Exception {
        // Each route is a static method of FragmentUtils, so it is invoked with a null receiver.
        Class.forName(ROUTES).getMethod(method, types).invoke(null, args);
    }

    private void click(int id) {
        View view = home.findViewById(id);
        assertNotNull(view);
        view.performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Lets the pages' requests to the stand-in come back and the player's events arrive. */
    private static void settle() {
        // Twenty rounds of 50 ms looper time and a 20 ms real sleep give about one second of
        // looper time and 400 ms of wall time. The sleep lets replies from other threads be
        // posted, and the next idle runs them.
        for (int i = 0; i < 20; i++) {
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than dropping it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
