/*
 * Hosts BaseFragment subclasses in a BaseActivity under Robolectric and checks how each page's
 * presenter follows its page through the Fragmentation stack. The first test loads a root page,
 * covers it with another page and goes back, reading the load, resume and pause counts kept by
 * CountingPresenter. The second builds a three-entry back stack and checks that a SINGLETASK start
 * brings back the existing album page. After each navigation step the main looper is drained with
 * idle, because fragment transactions are committed through it and earlier asserts would still see
 * the old stack.
 */
package com.ximalaya.ting.android.car.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.mvp.model.BaseModel;
import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.mvp.view.MvpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.yokeyword.fragmentation.ISupportFragment;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Counts initData calls as loads, plus resume and pause callbacks, calling super first so the
     * base class's own handling still runs.
     */
    public static class CountingPresenter extends LifecyclePresenter<MvpView, BaseModel> {
        int loads;
        int resumes;
        int pauses;

        @Override
        public BaseModel createModel() {
            return new BaseModel() {
            };
        }

        @Override
        public void initData() {
            loads++;
        }

        @Override
        public void onResume() {
            super.onResume();
            resumes++;
        }

        @Override
        public void onPause() {
            super.onPause();
            pauses++;
        }
    }

    /**
     * Smallest concrete page: inflates the app's layouts for each state view and ignores progress
     * dialogs. It keeps the last bundle given to onNewBundle so the SINGLETASK test can inspect
     * it.
     */
    public static class Page extends BaseFragment<CountingPresenter> {
        Bundle newBundle;

        @Override
        protected void initUi(Bundle savedInstanceState) {
        }

        @Override
        protected CountingPresenter createPresenter() {
            return new CountingPresenter();
        }

        @Override
        public int getContainerLayoutId() {
            return R.layout.view_no_content;
        }

        @Override
        protected View getLoadingView() {
            return View.inflate(getContext(), R.layout.view_loading_new, null);
        }

        @Override
        protected View getNetworkErrorView() {
            return View.inflate(getContext(), R.layout.view_network_error, null);
        }

        @Override
        protected View getNoContentView() {
            return View.inflate(getContext(), R.layout.view_no_content, null);
        }

        @Override
        public void showProgressDialog(String message) {
        }

        @Override
        public void hideProgressDialog() {
        }

        @Override
        public void onNewBundle(Bundle args) {
            newBundle = args;
        }
    }

    /**
     * Separate subclasses give separate class names, which back-stack entry names and findFragment
     * go by, as the asserts show.
     */
    public static class AlbumPage extends Page {
    }

    public static class PlayerPage extends Page {
    }

    /**
     * Runs every task queued on the main looper so pending fragment transactions and lifecycle
     * callbacks finish before the next assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets one true boolean argument under key, so a test can see where those arguments end up, in
     * the presenter or in onNewBundle.
     */
    private static Page page(Page page, String key) {
        Bundle args = new Bundle();
        args.putBoolean(key, true);
        page.setArguments(args);
        return page;
    }

    @Test
    public void presenterFollowsThePageAndLoadsOnceOnFirstShow() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = controller.get();
        Page root = page(new Page(), "restored");
        activity.loadRootFragment(android.R.id.content, root);
        idle();

        CountingPresenter presenter = root.getPresenter();
        assertTrue(presenter.isViewAttached());
        // The page's arguments are readable through the presenter: the flag set by page() reads
        // back as true.
        assertTrue(presenter.getBoolean("restored"));
        assertTrue(root.isSupportVisible());
        // loads counts initData calls; it is 1 here and still 1 after going back, which is the
        // first-show-only rule.
        assertEquals(1, presenter.loads);
        assertEquals(1, presenter.resumes);

        // A page started over it hides it; going back shows it again without a second first load.
        Page album = new AlbumPage();
        root.start(album, ISupportFragment.STANDARD);
        idle();
        assertFalse(root.isSupportVisible());
        assertEquals(1, presenter.pauses);
        assertSame(album, activity.getTopFragment());
        assertEquals(1, album.getPresenter().loads);

        activity.onBackPressed();
        idle();
        assertTrue(root.isSupportVisible());
        // Back pops the album page; the root shows again, giving a second resume but no second
        // initData.
        assertEquals(2, presenter.resumes);
        assertEquals(1, presenter.loads);
        assertSame(root, activity.getTopFragment());

        // With only the root left, back closes the activity; destruction detaches the presenter.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The activity goes through pause, stop and destroy in lifecycle order, and the presenter
        // is checked only after destroy.
        controller.pause().stop().destroy();
        assertFalse(presenter.isViewAttached());
        assertFalse(presenter.hasSavedState());
    }

    @Test
    public void singleTaskStartReusesThePageInTheStack() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Page root = new Page();
        activity.loadRootFragment(android.R.id.content, root);
        idle();
        Page album = new AlbumPage();
        root.start(album, ISupportFragment.SINGLETASK);
        idle();
        root.start(new PlayerPage(), ISupportFragment.STANDARD);
        idle();

        FragmentManager fm = activity.getSupportFragmentManager();
        // The stack now holds root, AlbumPage and PlayerPage; index 2 is the top entry and is
        // named after its class.
        assertEquals(3, fm.getBackStackEntryCount());
        assertEquals(PlayerPage.class.getName(), fm.getBackStackEntryAt(2).getName());

        // The album page is brought back with the new arguments; what covered it is popped.
        Page again = page(new AlbumPage(), "album_id");
        root.start(again, ISupportFragment.SINGLETASK);
        idle();
        assertEquals(2, fm.getBackStackEntryCount());
        assertSame(album, activity.getTopFragment());
        assertSame(album, activity.findFragment(AlbumPage.class));
        assertTrue(album.newBundle.getBoolean("album_id"));
        // again is never added to the stack, so its createPresenter never runs and its presenter
        // stays null.
        assertNull(again.getPresenter());
        assertTrue(album.isSupportVisible());

        // Pops back to the root page; with false the target itself stays, as the count of 1 below
        // confirms.
        root.popTo(Page.class, false);
        idle();
        assertEquals(1, fm.getBackStackEntryCount());
        assertSame(root, activity.getTopFragment());
    }
}
