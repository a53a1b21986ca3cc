/*
 * Walks the home content tabs (recommend, boutique, rank, category, and the kid mode that swaps
 * them) through clicks and on-screen texts, and checks the player, the image loading and the trace
 * upload. Each test starts a new StandInSession and the home activity, waits for texts with
 * assertShown and moves on with tap, which waits for a text, clicks its cell and lets the page
 * load. stop undoes the state that outlives one test: kid mode, the player and the session. The
 * list tests read adapter item counts before and after a scroll to the end to see the next page
 * arrive.
 */
package com.ximalaya.ting.android.car.business.module.home;

import static com.ximalaya.ting.android.car.business.module.home.Screens.clickIn;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.shown;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.texts;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.runFor;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;

/** The home content tabs (recommend, rank, category, boutique) from the start command against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeContentJobsTest {
    /**
     * Its server field is read in aScrolledListSendsItsExposures to look at the trace events that
     * were sent.
     */
    private StandInSession session;
    private FragmentActivity home;

    @Before
    public void startHome() throws Exception {
        session = StandInSession.start();
        // Started from the class literal here, so this test class compiles against MainActivity
        // directly.
        home = Screens.startHome(MainActivity.class.getName());
    }

    /**
     * CarModeModule and the player manager are singletons reached through getInstance, so a test
     * left in kid mode or playing would otherwise start the next test that way.
     */
    @After
    public void stop() {
        if (CarModeModule.getInstance().isKidMode()) {
            CarModeModule.getInstance().toggleCarMode();
        }
        XmPlayerManager.getInstance(RuntimeEnvironment.getApplication()).stop();
        session.stop();
    }

    @Test
    public void recommendTabShowsEachKindOfTab() throws Exception {
        // the customized mix: a time card (its segment on air now), albums, a week card, a rank
        assertShown(LocalTime.now().getHour() < 12 ? "早间好声音" : "午后时光", "白夜追凶", "明朝那些事儿", "一周精选", "热播榜");
        tap("精品专辑");
        assertShown("三国演义", "单口相声精选", "红楼梦");
        tap("排行榜");
        assertShown("热播榜", "新声榜", "白夜追凶 第45集", "主播榜", "郭先生");
        tap("时段卡片");
        assertShown("一周精选", "本周最热");
    }

    @Test
    public void oneKeyPlayStartsAndPausesTheCard() throws Exception {
        XmPlayerManager player = XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        assertShown("热播榜");
        // The same button both starts and pauses playback, so the second click must stop it.
        shown(screen(), R.id.iv_card_play_bg).performClick();
        assertTrue(waitUntil(() -> player.isPlaying() && player.getCurrSound() instanceof Track, 10_000));
        shown(screen(), R.id.iv_card_play_bg).performClick();
        assertTrue(waitUntil(() -> !player.isPlaying(), 5_000));
    }

    @Test
    public void rankPageLoadsTwentyAPageAndTheNextOnScroll() throws Exception {
        tap("排行榜");
        tap("更多");
        assertShown("热播榜", "明朝那些事儿");
        RecyclerView list = shown(screen(), R.id.list_albums);
        // The first page shows 21 cells and the second page adds five, 26 in all, once the scroll
        // reaches position 20, the last cell.
        assertEquals(21, list.getAdapter().getItemCount());
        list.scrollToPosition(20);
        runFor(2000);
        assertEquals(26, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryTabShowsTagsAndACategorysAlbums() throws Exception {
        home.findViewById(R.id.tab_category).performClick();
        runFor(2000);
        assertShown("一键听", "有声书", "全部", "睡前故事", "历史时间");
        tap("有声书");
        assertShown("悬疑", "明朝那些事儿", "红楼梦");
        tap("全部");
        assertShown("娱乐");
        // The category is picked in the local_list, since the same text may also appear elsewhere
        // on the page.
        clickIn(shown(screen(), R.id.local_list), "相声评书");
        tap("最热");
        assertShown("评书小段1");
        RecyclerView list = shown(screen(), R.id.list_albums);
        assertEquals(21, list.getAdapter().getItemCount());
        list.scrollToPosition(20);
        runFor(2000);
        assertShown("评书小段20");
    }

    @Test
    public void kidModeShowsItsChannelsAndCategoryCards() throws Exception {
        assertShown("为你推荐");
        shown(screen(), R.id.iv_mode).performClick();
        runFor(1000);
        // the one-key channels of the five kinds the kid home keeps; one of another kind is left out
        assertShown("睡前故事", "儿歌童谣", "童话故事", "国学启蒙", "儿童英语");
        // The channel of another kind would show as unknown, so its absence proves it was filtered
        // out.
        assertFalse(texts(screen()).contains("unknown"));
        XmPlayerManager player = XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        tap("国学启蒙");
        assertTrue(waitUntil(() -> player.isPlaying() && player.getCurrSound() instanceof Track
                && ((Track) player.getCurrSound()).getDataId() / 1000 == 102, 10_000));
        home.findViewById(R.id.tab_category).performClick();
        assertShown("听故事", "学知识", "唱儿歌", "说英语", "家长课堂");
        tap("听故事");
        assertShown("童话神话", "格林童话");
    }

    @Test
    public void kidModeSwitchesBackToNormalAndExits() throws Exception {
        shown(screen(), R.id.iv_mode).performClick();
        assertShown("睡前故事", "儿歌童谣");
        // the kid page's own top bar: its mode button, then 退出
        shown(screen(), R.id.iv_mode).performClick();
        assertShown("为你推荐");
        assertTrue(CarModeModule.getInstance().isNormalMode());
        shown(screen(), R.id.iv_mode).performClick();
        assertShown("睡前故事");
        shown(screen(), R.id.tv_quit).performClick();
        runFor(100);
        // Clicking tv_quit finishes the activity, which the short wait lets happen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void categoryOneKeyColumnPlays() throws Exception {
        XmPlayerManager player = XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        home.findViewById(R.id.tab_category).performClick();
        tap("历史时间");
        assertTrue(waitUntil(() -> player.isPlaying() && player.getCurrSound() instanceof Track, 10_000));
        // The player's params record the one-key column that started playback, "2" for the column
        // tapped here.
        assertEquals("2", player.getParams().get("category_one_key_id"));
    }

    @Test
    public void boutiqueTabShowsTheVipAndAllPages() throws Exception {
        home.findViewById(R.id.tab_boutique).performClick();
        runFor(2000);
        assertShown("开通会员畅听精品内容", "登录", "一周精选", "三国演义", "红楼梦", "更多");
        tap("全部");
        assertShown("听书", "娱乐", "相声评书", "少儿");
    }

    @Test
    public void boutiqueCardResumesPlaybackPausedElsewhere() throws Exception {
        XmPlayerManager player = XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        home.findViewById(R.id.tab_boutique).performClick();
        assertShown("一周精选");
        shown(screen(), R.id.iv_card_play_bg).performClick();
        assertTrue(waitUntil(() -> player.isPlaying() && player.getCurrSound() instanceof Track, 10_000));
        // paused from outside the page (the notification, another page); the card's toggle resumes
        player.pause();
        assertTrue(waitUntil(() -> !player.isPlaying(), 5_000));
        shown(screen(), R.id.iv_card_play_bg).performClick();
        assertTrue(waitUntil(player::isPlaying, 5_000));
    }

    @Test
    public void boutiqueVipMoreOpensItsAlbumList() throws Exception {
        home.findViewById(R.id.tab_boutique).performClick();
        assertShown("三国演义", "更多");
        // More than one 更多 may be on the page, so the click goes through StandInSession's own
        // lookup rather than Screens.clickIn.
        StandInSession.clickIn(screen(), "更多");
        runFor(2000);
        // the tab's album card: its segment on air now, as a list of its albums
        assertShown("会员精选", "三国演义", "红楼梦");
    }

    @Test
    public void tappingAnAlbumOpensTheAlbumPage() throws Exception {
        tap("白夜追凶");
        // tracks are numbered from the first, 第1集
        assertShown("白夜追凶", "老周说书", "共45集", "白夜追凶 第1集", "当前节目：1~20");
    }

    @Test
    public void albumCoversAreDownloaded() throws Exception {
        assertShown("白夜追凶");
        // covers not fetched before come from the stand-in, not from the image cache alone
        assertTrue(waitUntil(() -> hasLoadedCover(screen()), 10_000));
    }

    @Test
    public void aScrolledListSendsItsExposures() throws Exception {
        tap("排行榜");
        tap("更多");
        assertShown("明朝那些事儿");
        RecyclerView list = shown(screen(), R.id.list_albums);
        // a finger drags the list up by 300 px
        long down = SystemClock.uptimeMillis();
        // Eleven events 20 ms apart: step 0 is DOWN, 1 to 9 are MOVE, 10 is UP; y runs from 500
        // down to 200, 30 px a step, so the content is dragged up 300 px.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20L, action, 200, 500 - step * 30, 0));
        }
        // fewer events than a batch go out with the next upload, 30 s later
        runFor(31_000);
        // Passes once any recorded trace event has serviceId "exposure".
        assertTrue(waitUntil(() -> session.server.traceEvents().stream()
                .anyMatch(e -> "exposure".equals(e.get("serviceId").getAsString())), 10_000));
    }

    private void tap(String text) throws InterruptedException {
        // The wait's result is dropped; clickIn then fails with the missing text if the wait timed
        // out.
        waitUntil(() -> StandInSession.withText(screen(), text) != null, 10_000);
        clickIn(screen(), text);
        runFor(2000);
    }

    /** Waits for the texts to show (pages load from the stand-in on other threads). */
    private void assertShown(String... wanted) throws InterruptedException {
        // The wait's result is dropped on purpose; the assertion below checks again and, on
        // failure, prints the texts that were shown.
        waitUntil(() -> texts(screen()).containsAll(Arrays.asList(wanted)), 10_000);
        List<String> shown = texts(screen());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(wanted)));
    }

    /** True once a CarImageView under the view has shown a picture loaded from an address. */
    private static boolean hasLoadedCover(View view) {
        // Depth first: an image view answers from its load tag, and any other group is searched
        // child by child until one child holds a cover.
        if (view instanceof CarImageView) {
            Object loaded = view.getTag(R.id.tag_load_params);
            // The load parameters are only matched as text, and a network address shows as
            // "mNetUrl:http" in them.
            return loaded != null && loaded.toString().contains("mNetUrl:http");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasLoadedCover(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private View screen() {
        // The decor view holds the whole window, so text searches include dialogs drawn in it.
        return home.getWindow().getDecorView();
    }
}
