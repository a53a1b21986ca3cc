/*
 * Each test starts a StandInSession with every sound reported as 600 s long, opens the home
 * activity, signs in its own account, and moves between screens by FragmentUtils calls and clicks
 * on views found by id or visible text. Answers arrive later, so steps either run for a fixed time
 * or poll with waitUntil for up to 10 s. Teardown lets late answers land, then stops the player
 * and the session. Records from other cars are uploaded through PlayHistoryManager, and
 * StandInSession.await hands back what the callback receives.
 */
package com.ximalaya.ting.android.car.business.module.collect;

import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.clickIn;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.runFor;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.shown;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.texts;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.waitUntil;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryManager;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Subscriptions and listening history from the home screen against the stand-in server: an
 * album, a radio and a live subscribed on their own pages show in the subscription tabs; played
 * tracks show in the history groups, where one is deleted and a group cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CollectHistoryJobsTest {
    /**
     * One day in milliseconds, 86,400,000, used to date uploaded records days back.
     */
    private static final long DAY = 24 * 3600_000L;

    /**
     * Created in startHome and stopped in stop, so each test has its own session.
     */
    private StandInSession session;
    /**
     * The home activity, whose window is searched for every view the tests use.
     */
    private FragmentActivity home;

    @Before
    public void startHome() throws Exception {
        // Gives every media source a 600,000 ms length with no preparation delay, so any track URL
        // the player gets can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        session = StandInSession.start();
        home = StandInSession.openHome();
    }

    @After
    public void stop() throws Exception {
        // answers still on their way land before the stand-in goes, not in the next test
        runFor(2000);
        player().stop();
        session.stop();
    }

    /**
     * The root of the whole window, so lookups by id or text cover whichever page is on top.
     */
    private View screen() {
        return home.getWindow().getDecorView();
    }

    private static XmPlayerManager player() {
        return XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * True only when the current sound has this id and is actually playing; a null sound, another
     * track or a paused player all give false.
     */
    private static boolean playing(long id) {
        PlayableModel sound = player().getCurrSound();
        return sound != null && sound.getDataId() == id && player().isPlaying();
    }

    /** Taps the subscribe control of the page on top and lets the answer come. */
    private void tap(int id) throws Exception {
        // Fails the test if the control does not appear within 10 s, instead of clicking a null
        // view.
        assertTrue(waitUntil(() -> shown(screen(), id) != null, 10_000));
        shown(screen(), id).performClick();
        runFor(1000);
    }

    @Test
    public void albumRadioAndLiveSubscribedShowInTheirTabs() throws Exception {
        session.signIn("13800000041");
        home.findViewById(R.id.tab_radio).performClick();
        runFor(2000);
        // The radio is started by its name in the list, and its page is opened only after a
        // current sound exists.
        clickIn(shown(screen(), R.id.listview), "城市之声");
        assertTrue(waitUntil(() -> player().getCurrSound() != null, 10_000));
        FragmentUtils.showRadioFragment();
        tap(R.id.subscribe);

        // Back on the main tab so the live tab can be clicked, with half a second to settle.
        FragmentUtils.showMainTab();
        runFor(500);
        home.findViewById(R.id.tab_live).performClick();
        runFor(2000);
        clickIn(shown(screen(), R.id.tab), "娱乐");
        runFor(2000);
        clickIn(screen(), "相声夜场");
        // Waits until sound 3001 is actually playing before the live page is opened to subscribe.
        assertTrue(waitUntil(() -> playing(3001), 10_000));
        FragmentUtils.showPlayLiveFragment(false);
        tap(R.id.ic_subscribe);

        // The album is opened by id and subscribed from its page without playing it.
        FragmentUtils.showAlbum(105);
        runFor(1000);
        tap(R.id.ll_subscribe);

        // The collect page opens on its first tab, where the album must show; the radio and live
        // tabs are then chosen by their labels.
        FragmentUtils.showCollect(0);
        assertTrue(waitUntil(() -> texts(screen()).contains("明朝那些事儿"), 10_000));
        clickIn(shown(screen(), R.id.tab), "电台");
        assertTrue(waitUntil(() -> texts(screen()).contains("城市之声"), 10_000));
        clickIn(shown(screen(), R.id.tab), "直播");
        assertTrue(waitUntil(() -> texts(screen()).contains("相声夜场"), 10_000));
    }

    @Test
    public void aCollectedRadioTheServerNoLongerHasStillShows() throws Exception {
        session.signIn("13800000043");
        // A radio built only in the test, with id 2999 and a name, then made the sole collected
        // radio.
        IOTRadio gone = new IOTRadio();
        gone.setId(2999);
        gone.setName("停播之声");
        // the only radio collected, so the server is asked for it alone
        ModuleRegistry.getModule(RadioCollectService.class).setRadioList(new ArrayList<>());
        ModuleRegistry.getModule(RadioCollectService.class).addRadio(gone);
        FragmentUtils.showCollect(0);
        runFor(1000);
        clickIn(shown(screen(), R.id.tab), "电台");
        // Passing needs that locally added name to appear on the radio tab within 10 s.
        assertTrue(waitUntil(() -> texts(screen()).contains("停播之声"), 10_000));
    }

    /** What the user heard in another car daysAgo, as the app uploads it. */
    private static void listenedElsewhere(long trackId, long daysAgo) throws Exception {
        // A content-type-1 record for the track, started daysAgo days back and lasting 60 s with
        // all 60 s played; for daysAgo 2 it starts at now minus 172,800,000 ms.
        IOTTrackFull track = new IOTTrackFull();
        track.setId(trackId);
        IOTHistoryPlayRecordFull record = new IOTHistoryPlayRecordFull();
        record.setContentType(1);
        record.setTrack(track);
        record.setStartedAt(System.currentTimeMillis() - daysAgo * DAY);
        record.setEndedAt(record.getStartedAt() + 60_000);
        record.setPlayedSecs(60);
        record.setDuration(60);
        // The double cast turns the untyped callback await supplies into the
        // ResponseCallback<Void> the upload takes.
        StandInSession.await(cb -> PlayHistoryManager.getInstance().uploadPlayRecords(
                Collections.singletonList(record), (ResponseCallback<Void>) (ResponseCallback<?>) cb));
    }

    /** Taps a control in the history row showing that text. */
    private void tapInRow(String text, int id) {
        // Climbs from the view with the text up to the RecyclerView's direct child, the whole row,
        // so the control is taken from that row and not from another.
        View row = withText(screen(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void playedTracksShowInHistoryGroupsToDeleteAndClear() throws Exception {
        session.signIn("13800000042");
        // Records 2 and 10 days old, plus the track played now, give the three age groups the list
        // below asserts, in that order.
        listenedElsewhere(104002, 2);
        listenedElsewhere(105001, 10);
        FragmentUtils.showAlbum(101);
        assertTrue(waitUntil(() -> texts(screen()).contains("白夜追凶 第2集"), 10_000));
        clickIn(screen(), "白夜追凶 第2集");
        assertTrue(waitUntil(() -> playing(101002), 10_000));
        // Three seconds of play give listening time to record before the pause.
        runFor(3000);
        player().pause();

        FragmentUtils.showPlayHistory();
        assertTrue(waitUntil(() -> texts(screen()).contains("白夜追凶 第2集"), 10_000));
        // containsAll ignores order; on failure the message prints every text on screen.
        assertTrue(texts(screen()).toString(), texts(screen()).containsAll(Arrays.asList(
                "今天", "白夜追凶 第2集", "之前三天", "格林童话 第2集", "更早以前", "明朝那些事儿 第1集")));

        // Deleting the only track of the middle group removes its heading too, which is what the
        // wait checks.
        tapInRow("格林童话 第2集", R.id.icon_delete);
        assertTrue(waitUntil(() -> !texts(screen()).contains("之前三天"), 10_000));
        // The clear control sits on the group's heading row, and its confirm dialog must be
        // accepted before the group goes.
        tapInRow("更早以前", R.id.clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(waitUntil(() -> !texts(screen()).contains("更早以前"), 10_000));
        // Today's track is left alone by both the delete and the clear.
        assertTrue(texts(screen()).contains("白夜追凶 第2集"));

        // the server keeps only today's
        Object kept = StandInSession.await(cb -> PlayHistoryManager.getInstance().fetchPlayHistory(
                (ResponseCallback<IOTPage<IOTHistoryPlayRecordFull>>) (ResponseCallback<?>) cb));
        // The await result is untyped, hence the unchecked cast; a single record for 101002 shows
        // that both removals reached the server.
        List<IOTHistoryPlayRecordFull> records = ((IOTPage<IOTHistoryPlayRecordFull>) kept).getItems();
        assertEquals(1, records.size());
        assertEquals(101002, records.get(0).getTrack().getId());
    }
}
