/*
 * Drives the radio, live, search and album pages of the home activity by clicking views and
 * reading the texts on screen, then checks what is shown and what the player plays. Each test gets
 * a new StandInSession and home activity in startHome, and stop ends the session afterwards. Pages
 * open either from the home tabs or from FragmentUtils' static show methods, which are reached
 * through reflection. Playback is read through current(), the player manager's current sound, and
 * subscriptions through subscribedAlbumIds, which asks AlbumCollectRepository directly rather than
 * the screen.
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

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectRepository;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The radio, live, search and album jobs through the app's screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BrowseJobsTest {

    /**
     * Both classes are named as strings and reached with Class.forName and getMethod, so a renamed
     * class or method fails only at run time with ClassNotFoundException or NoSuchMethodException.
     */
    private static final String MAIN = "com.ximalaya.ting.android.car.business.module.home.MainActivity";
    private static final String FRAGMENT_UTILS = "com.ximalaya.ting.android.car.tools.FragmentUtils";

    /**
     * Started before the activity in startHome, so the app's first requests already have a server
     * to reach.
     */
    private StandInSession session;
    private FragmentActivity home;

    @Before
    public void startHome() throws Exception {
        session = StandInSession.start();
        home = Screens.startHome(MAIN);
    }

    /**
     * The null check covers a start that threw before the session was assigned.
     */
    @After
    public void stop() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void radioTabShowsLocalRadiosAndPlaysOne() throws Exception {
        home.findViewById(R.id.tab_radio).performClick();
        runFor(2000);
        // The tab opens on the local radios of the default city.
        List<String> shown = texts(screen());
        // The whole text list goes into the failure message, so a miss shows what the tab did
        // display.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("常听", "本地", "国家", "北京", "城市之声")));

        clickIn(shown(screen(), R.id.listview), "城市之声");
        // The radio is played from today's programme list, on the programme on air now.
        assertTrue(waitUntil(() -> current() instanceof Schedule && ((Schedule) current()).getRadioId() == 2001, 10_000));
        runFor(500);
        assertTrue(texts(screen()).contains("城市之声"));
    }

    @Test
    public void radioCategoryTabsListTheirRadiosAndMoreOpensTheFullList() throws Exception {
        home.findViewById(R.id.tab_radio).performClick();
        runFor(2000);
        // Each pair is a category tab and one radio that must appear once that tab is selected.
        for (String[] tab : new String[][]{{"音乐", "经典音乐广播"}, {"经济", "财经之声"}, {"新闻", "杭州新闻广播"}}) {
            clickIn(shown(screen(), R.id.tab), tab[0]);
            runFor(2000);
            assertTrue(texts(screen()).toString(), texts(screen()).contains(tab[1]));
        }
        // 新闻 shows ten of its eleven radios and a "more" cell at the end, which opens them all
        View list = StandInSession.withText(screen(), "杭州新闻广播");
        // Climbs from the text view to the enclosing RecyclerView; the text must sit inside one,
        // otherwise the climb runs out of View parents and the cast fails.
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        ((RecyclerView) list).scrollToPosition(10);
        runFor(500);
        StandInSession.clickIn(list, "更多");
        runFor(2000);
        assertTrue(texts(screen()).toString(), texts(screen()).contains("武汉新闻广播"));
    }

    @Test
    public void cityPickedInThePickerListsItsLocalRadios() throws Exception {
        home.findViewById(R.id.tab_radio).performClick();
        runFor(2000);
        // The city picker is opened by its visible text, not by a view id.
        StandInSession.clickIn(screen(), "切换城市");
        runFor(2000);
        clickIn(shown(screen(), R.id.rv_popular_city), "北京");
        runFor(2000);
        List<String> shown = texts(screen());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("北京", "城市之声")));
    }

    @Test
    public void liveTabShowsCategoryLivesAndPlaysOne() throws Exception {
        home.findViewById(R.id.tab_live).performClick();
        runFor(2000);
        // 关注, the home page's categories, 全部; the followed lives ask for a login first.
        List<String> shown = texts(screen());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("关注", "娱乐", "有声", "全部", "前往登录")));

        clickIn(shown(screen(), R.id.tab), "娱乐");
        runFor(2000);
        clickIn(screen(), "相声夜场");
        // A live is recognised by kind "live_flv" and data id 3001; the constant is compared first
        // and the null check comes before any call on current().
        assertTrue(waitUntil(() -> current() != null && "live_flv".equals(current().getKind()) && current().getDataId() == 3001, 10_000));
        runFor(500);
        assertTrue(texts(screen()).contains("主播：郭先生"));
    }

    @Test
    public void searchFindsAlbumsTracksAndRadios() throws Exception {
        // showSearch is static, so invoke gets null as its target.
        Class.forName(FRAGMENT_UTILS).getMethod("showSearch").invoke(null);
        runFor(1000);
        // A fresh search page with no earlier searches shows the empty-history text.
        assertTrue(texts(screen()).contains("暂无搜索历史"));
        TextView box = shown(screen(), R.id.et_search);
        box.setText("三国");
        runFor(1000);
        // typing asks for suggestions
        clickIn(shown(screen(), R.id.rv_suggest), "三国演义");
        runFor(2000);
        assertTrue(texts(screen()).contains("三国演义 第1集"));

        clickIn(shown(screen(), R.id.tab), "专辑");
        runFor(2000);
        assertTrue(texts(screen()).contains("30集"));
        clickIn(shown(screen(), R.id.tab), "声音");
        runFor(2000);
        assertTrue(texts(screen()).contains("三国演义 第2集"));

        // This time the search button sends the words instead of a suggestion, and the results are
        // switched to the 电台 tab.
        box.setText("城市");
        shown(screen(), R.id.tv_search).performClick();
        runFor(2000);
        clickIn(shown(screen(), R.id.tab), "电台");
        runFor(2000);
        assertTrue(texts(screen()).contains("城市之声"));

        // the searched words are kept in the history
        box.setText("");
        runFor(1000);
        assertTrue(texts(screen()).containsAll(Arrays.asList("城市", "三国演义")));
    }

    @Test
    public void searchAllListsALiveAndARadioThatPlayAsSuch() throws Exception {
        // Both searches go through the 综合 results, so one list must hold a live and a radio that
        // each start their own kind of playback.
        search("相声夜场");
        clickIn(shown(screen(), R.id.rv_search_result), "相声夜场");
        assertTrue(waitUntil(() -> current() != null && "live_flv".equals(current().getKind()) && current().getDataId() == 3001, 10_000));
        search("城市之声");
        clickIn(shown(screen(), R.id.rv_search_result), "城市之声");
        assertTrue(waitUntil(() -> current() instanceof Schedule && ((Schedule) current()).getRadioId() == 2001, 10_000));
    }

    /** Opens the search page and searches for the words; the results open on 综合. */
    private void search(String words) throws Exception {
        // Reopens the search page each time, so the second search in a test starts from the page
        // again.
        Class.forName(FRAGMENT_UTILS).getMethod("showSearch").invoke(null);
        runFor(1000);
        ((TextView) shown(screen(), R.id.et_search)).setText(words);
        shown(screen(), R.id.tv_search).performClick();
        runFor(2000);
    }

    @Test
    public void albumPagesTracksAndSubscribesForALoggedInUser() throws Exception {
        // Signed in before the album page opens, so the page loads with a user and the subscribe
        // button acts for them.
        session.signIn("13800000003");
        Class.forName(FRAGMENT_UTILS).getMethod("showAlbum", long.class).invoke(null, 105L);
        runFor(2000);
        List<String> shown = texts(screen());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("明朝那些事儿", "老周说书", "共60集", "明朝那些事儿 第1集")));

        shown(screen(), R.id.ll_subscribe).performClick();
        runFor(2000);
        // After the first click the repository holds exactly album 105; after the second it holds
        // none, and the button colour follows each state.
        assertEquals(Collections.singletonList(105L), subscribedAlbumIds());
        TextView subscribe = shown(screen(), R.id.tv_subscribe);
        assertEquals(home.getResources().getColor(R.color.color_ea5c4a), subscribe.getCurrentTextColor());
        shown(screen(), R.id.ll_subscribe).performClick();
        runFor(2000);
        assertEquals(Collections.emptyList(), subscribedAlbumIds());
        assertEquals(home.getResources().getColor(R.color.icon_uncollect_collected), subscribe.getCurrentTextColor());

        // 20 tracks a page (plus the header and the paging row); the end of the list loads the next
        RecyclerView list = shown(screen(), R.id.list_view);
        // 20 tracks plus the header and the paging row make 22; position 21 is the last cell, and
        // reaching it loads a second page, 40 tracks plus the same two rows, 42.
        assertEquals(22, list.getAdapter().getItemCount());
        list.scrollToPosition(21);
        runFor(2000);
        assertEquals(42, list.getAdapter().getItemCount());

        // a tapped track plays on the track page
        list.scrollToPosition(0);
        runFor(500);
        clickIn(list, "明朝那些事儿 第1集");
        // Data id 105001 is the track the tap must start.
        assertTrue(waitUntil(() -> current() != null && current().getDataId() == 105001, 10_000));
        runFor(1000);
        assertTrue(texts(screen()).toString(), texts(screen()).contains("专辑：明朝那些事儿"));
    }

    @Test
    public void albumPageLeadsToSimilarAlbumsAndTheAuthorsAlbums() throws Exception {
        Class.forName(FRAGMENT_UTILS).getMethod("showAlbum", long.class).invoke(null, 105L);
        runFor(2000);
        StandInSession.clickIn(screen(), "找相似");
        runFor(2000);
        List<String> shown = texts(screen());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("找相似", "白夜追凶", "三国演义", "红楼梦")));
        assertFalse(shown.contains("明朝那些事儿"));
        clickIn(screen(), "三国演义");
        runFor(2000);
        assertTrue(texts(screen()).contains("共30集"));

        // the announcer's name leads to all the announcer's albums
        StandInSession.clickIn(screen(), "老周说书");
        runFor(2000);
        shown = texts(screen());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("白夜追凶", "三国演义", "明朝那些事儿", "红楼梦", "没有更多了")));
        clickIn(screen(), "红楼梦");
        runFor(2000);
        assertTrue(texts(screen()).contains("共12集"));
    }

    /**
     * Reads the subscriptions from the repository, not the screen, so the check does not depend on
     * the page redrawing.
     */
    private static List<Long> subscribedAlbumIds() throws Exception {
        // The double cast adapts the callback that await hands in to the repository's parameter
        // type; it is unchecked, as is the list cast below.
        Object albums = StandInSession.await(cb -> new AlbumCollectRepository().getSubscribedAlbums(0, 200,
                (ResponseCallback<List<IOTAlbumFull>>) (ResponseCallback<?>) cb));
        List<Long> ids = new ArrayList<>();
        for (IOTAlbumFull album : (List<IOTAlbumFull>) albums) {
            // Keeps only the ids, in the repository's order, so the test compares plain lists.
            ids.add(album.getId());
        }
        return ids;
    }

    private static PlayableModel current() {
        // Asked afresh on each call, so the waits see the sound as it changes.
        return XmPlayerManager.getInstance(RuntimeEnvironment.getApplication()).getCurrSound();
    }

    private View screen() {
        // The decor view holds the whole window, dialogs drawn in it included, so text searches
        // cover every page on screen.
        return home.getWindow().getDecorView();
    }
}
