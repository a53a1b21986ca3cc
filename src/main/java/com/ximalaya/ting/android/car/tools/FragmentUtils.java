/*
 * Routes the car UI between pages and dialogs from anywhere in the app. Page routes start from the
 * top activity in ActivityStack and the MainFragmentH found in it, which owns the page back stack.
 * Page openers build a fragment and hand it to pushFragment or pushFragmentToTop, which start it
 * from that main fragment and then pass a numeric route code to XmPlayerControler. The codes are 0
 * for other pages, 1 for the track player, 2 for the radio player, 3 for album lists and 4 for
 * main-type pages. Dialogs are built on the top activity, and the play and live list dialogs share
 * the single currentDialog slot.
 */
package com.ximalaya.ting.android.car.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.module.album.AlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.album.AuthorAlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.collect.CollectFragmentH;
import com.ximalaya.ting.android.car.business.module.history.PlayHistoryFragmentH;
import com.ximalaya.ting.android.car.business.module.home.MainFragmentH;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryFragmentH;
import com.ximalaya.ting.android.car.business.module.home.h5.H5Fragment;
import com.ximalaya.ting.android.car.business.module.home.live.LiveCategoryTypeFragment;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.business.module.home.mine.MineFragmentH;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.business.module.home.purchase.NewPaidFragment;
import com.ximalaya.ting.android.car.business.module.home.purchase.PayAlbumSubFragment;
import com.ximalaya.ting.android.car.business.module.home.purchase.PayDialog;
import com.ximalaya.ting.android.car.business.module.home.radio.CommonRadioListFragmentH;
import com.ximalaya.ting.android.car.business.module.home.radio.RadioFragmentH;
import com.ximalaya.ting.android.car.business.module.home.radio.SelectCityFragmentH;
import com.ximalaya.ting.android.car.business.module.home.rank.RankFragment;
import com.ximalaya.ting.android.car.business.module.home.recommend.NewRecommendFragmentH;
import com.ximalaya.ting.android.car.business.module.home.search.SearchFragmentH;
import com.ximalaya.ting.android.car.business.module.play.PlayLiveFragment;
import com.ximalaya.ting.android.car.business.module.play.PlayRadioFragmentH;
import com.ximalaya.ting.android.car.business.module.play.PlayTrackFragmentH;
import com.ximalaya.ting.android.car.business.module.play.dialog.PlayLiveListDialog;
import com.ximalaya.ting.android.car.business.module.play.dialog.PlayScheduleListDialog;
import com.ximalaya.ting.android.car.business.module.play.dialog.PlayTrackListDialog;
import com.ximalaya.ting.android.car.business.module.similar.FindSimilarFragment;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.carbusiness.service.XmPlayerControler;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.activity.ActivityStack;
import com.ximalaya.ting.android.car.framework.base.BaseActivity;
import com.ximalaya.ting.android.car.framework.base.BaseFragment;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.pay.QuickTrackBuyItemVo;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRankTabVO;
import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentUtils {
    // 日志标签
    private static final String tag = "FragmentUtils";
    /**
     * 当前显示的弹窗
     */
    public static BasePopDialog currentDialog = null;

    /**
     * Reads the back stack of the main fragment. With two or more entries it takes the name of the
     * entry just below the top: entries [Main, Album, Search] give count 3, index 1, Album, so 3.
     * With one entry it checks the class of the top fragment instead. Returns -1 with no top
     * activity, -2 with no main fragment, and 0 for an empty stack or a page that matches none of
     * the four classes.
     */
    private static int getRouteType() {
        FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return -1;
        }

        BaseFragment routeFragment = getMainFragment((BaseActivity) activity);
        if (routeFragment == null) {
            Log.e(tag, "getRouteFragment: routeFragment : " + routeFragment);
            return -2;
        }

        FragmentManager fragmentManager = routeFragment.getFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 1) {
            // Entry names are compared with full class names, so an entry stored under any other
            // name matches nothing and falls through to 0.
            String prevFragmentTag = fragmentManager.getBackStackEntryAt(backStackEntryCount - 2).getName();
            if (prevFragmentTag.equals(PlayTrackFragmentH.class.getName())) {
                return 1;
            } else if (prevFragmentTag.equals(PlayRadioFragmentH.class.getName())) {
                return 2;
            } else if (prevFragmentTag.equals(AlbumFragmentH.class.getName())) {
                return 3;
            } else if (prevFragmentTag.equals(MainFragmentH.class.getName())) {
                return 4;
            }
        } else if (backStackEntryCount == 1) {
            ISupportFragment currentFragment = routeFragment.getTopFragment();
            if (currentFragment instanceof PlayTrackFragmentH) {
                return 1;
            } else if (currentFragment instanceof PlayRadioFragmentH) {
                return 2;
            } else if (currentFragment instanceof AlbumFragmentH) {
                return 3;
            } else if (currentFragment instanceof MainFragmentH) {
                return 4;
            }
        }

        return 0;
    }

    /**
     * 获取当前栈顶Fragment的类型
     */
    public static int getCurrentFragment() {
        FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return -1;
        }
        BaseFragment routeFragment = getMainFragment((BaseActivity) activity);
        if (routeFragment == null) {
            return -1;
        }
        ISupportFragment currentFragment = routeFragment.getTopFragment();
        if (currentFragment instanceof PlayTrackFragmentH) {
            return 1;
        } else if (currentFragment instanceof PlayRadioFragmentH) {
            return 2;
        } else if (currentFragment instanceof AlbumFragmentH) {
            return 3;
        } else if (currentFragment instanceof MainFragmentH) {
            return 4;
        } else if (currentFragment instanceof MineFragmentH) {
            return 20;
        }
        return 0;
    }

    /**
     * Recomputes the route code from the back stack and sends it to the player controller. A -1 or
     * -2 from getRouteType is passed on unchanged.
     */
    public static void resumePlayForRoute() {
        int routeType = getRouteType();
        XmPlayerControler.notifyFragmentRefresh(routeType);
    }

    /**
     * 根据Fragment类型获取路由类型
     */
    private static int getRouteTypeOf(ISupportFragment baseFragment) {
        if (baseFragment instanceof AlbumFragmentH) {
            return 3;
        } else if (baseFragment instanceof NewRecommendFragmentH) {
            return 4;
        } else if (baseFragment instanceof CategoryFragmentH) {
            return 4;
        } else if (baseFragment instanceof RadioFragmentH) {
            return 4;
        }
        return 0;
    }

    /**
     * 获取主路由Fragment
     */
    public static BaseFragment getMainFragment(BaseActivity activity) {
        // findFragment from the Fragmentation library looks up the MainFragmentH instance in the
        // activity. Callers treat a null result as having no route and return early.
        return activity.findFragment(MainFragmentH.class);
    }

    /**
     * Returns the manager of the main fragment, which is the one whose back stack getRouteType
     * inspects. Returns null when there is no top activity or no main fragment.
     */
    public static FragmentManager getFragmentManager() {
        BaseActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return null;
        }
        Fragment routeFragment = getMainFragment(activity);
        if (routeFragment == null) {
            return null;
        }
        return routeFragment.getFragmentManager();
    }

    public static void goHome() {

        // When the config flag is set, the task is only moved to the back and the home intent
        // below is never sent.
        boolean temporary = AppConfig.MOVE_TASK_TO_BACK;
        if (temporary) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                activity.moveTaskToBack(true);
            }
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK is required because the intent may be started from the application context
            // when no activity is on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);

            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                AppContext.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the player page that matches the kind of the model now playing. track and paid_track
     * open the track page, radio and schedule open the radio page, and live_flv opens the live
     * page without notify. Any other kind, or no current model, opens nothing.
     */
    public static void showCurrentPlayFragment() {
        PlayableModel playableModel = PlayerModule.getInstance().getCurrentModel();
        if (playableModel == null) {
            return;
        }
        String kind = playableModel.getKind();
        if (kind.equals("track") || "paid_track".equals(kind)) {
            showDefaultTrackFragment();
        } else if (kind.equals("radio") || kind.equals("schedule")) {
            showRadioFragment();
        } else if (kind.equals("live_flv")) {
            showPlayLiveFragment(false);
        }
    }

    /**
     * 切换到电台播放页面
     */
    public static void showRadioFragment() {
        BaseActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
        if (activity == null || !(activity instanceof ISupportActivity)) {
            return;
        }
        BaseFragment routeFragment = getMainFragment(activity);
        if (routeFragment == null) {
            return;
        }
        // The route code is fixed at 2 because getRouteTypeOf would report 0 for the radio play
        // page. The start argument is the same 2 that pushFragmentToTop passes.
        int routeType = 2;
        routeFragment.start(PlayRadioFragmentH.newInstance(),
                2
        );
        XmPlayerControler.notifyFragmentRefresh(routeType);
    }

    /**
     * 展示音频播放页
     */
    public static void showDefaultTrackFragment() {
        showPlayTrackFragment(null);
    }

    /**
     * 切换到指定直播列表播放页面
     */
    public static void playLiveList(List<IOTLive> moduleList, int index, int pageId, int categoryId, boolean isNotify) {
        LivePlayQueue livePlayQueue = LivePlayQueue.getInstance();
        livePlayQueue.restore(moduleList, index, pageId, categoryId);
        showPlayLiveFragment(isNotify);
    }

    /**
     * 切换到直播播放页面
     */
    public static void showPlayLiveFragment(boolean isNotify) {
        BaseActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
        if (activity == null || !(activity instanceof ISupportActivity)) {
            return;
        }
        pushFragmentToTop(PlayLiveFragment.newInstance(isNotify));
    }

    /**
     * 打开直播分类页面
     */
    public static void showLiveCategory(int liveCategoryId, String moduleTitle) {
        BaseActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
        if (activity == null || !(activity instanceof ISupportActivity)) {
            return;
        }
        LiveCategoryTypeFragment f = LiveCategoryTypeFragment.newInstance(liveCategoryId, moduleTitle);
        pushFragmentToTop(f);
    }

    /**
     * 切换到音频播放页面
     */
    public static void showPlayTrackFragment(IOTAlbumFull iotAlbum) {
        BaseActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
        if (activity == null || !(activity instanceof ISupportActivity)) {
            return;
        }
        BaseFragment routeFragment = getMainFragment(activity);
        if (routeFragment == null) {
            Log.e(tag, "showPlayTrackFragment:routeFragment =" + routeFragment);
            return;
        }
        // Fixed code 1 marks the track player, which getRouteTypeOf would report as 0.
        int routeType = 1;
        routeFragment.start(PlayTrackFragmentH.newInstance(iotAlbum),
                2
        );
        XmPlayerControler.notifyFragmentRefresh(routeType);
    }

    /**
     * 显示播放弹窗，音频和电台不一样
     */
    public static void showPlayDialog(FragmentManager fm, IOTAlbumFull iotAlbumFull) {
        StatisticsManager.trackEvent(12803, "dialogView");
        PlayableModel playableModel = PlayerModule.getInstance().getCurrentModel();
        if (playableModel == null) {
            return;
        }
        if (fm == null) {
            return;
        }
        String kind = playableModel.getKind();

        // Only one of these list dialogs is shown at a time, so a second call while one is up does
        // nothing.
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        if (kind.equals("track") || "paid_track".equals(kind)) {
            currentDialog = new PlayTrackListDialog(activity);

            currentDialog.show();
        } else if (kind.equals("radio") || kind.equals("schedule")) {
            currentDialog = new PlayScheduleListDialog(activity);
            currentDialog.show();
        }

    }

    /**
     * 显示直播弹窗
     */
    public static void showLiveDialog(PlayLiveFragment f, int index) {
        StatisticsManager.trackEvent(12803, "dialogView");
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        PlayLiveListDialog playLiveDialog = new PlayLiveListDialog(activity, index);
        playLiveDialog.setLiveFragment(f);
        currentDialog = playLiveDialog;
        currentDialog.show();
    }

    /**
     * Builds the same live list dialog class, but without an index or a fragment, under the same
     * one-dialog guard.
     */
    public static void showIPDialog() {
        StatisticsManager.trackEvent(12803, "dialogView");
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        currentDialog = new PlayLiveListDialog(activity);
        currentDialog.show();
    }

    /**
     * 我的
     */
    public static void showMineTab() {
        pushFragmentToTop(MineFragmentH.createDefault());
    }

    /**
     * Differs from showMineTab only in building the page with createWithIndex(1) instead of
     * createDefault.
     */
    public static void showMineFragment() {
        pushFragmentToTop(MineFragmentH.createWithIndex(1));
    }

    public static void showNewPaid() {
        pushFragmentToTop(NewPaidFragment.newInstance());
    }

    /**
     * 播放历史
     */
    public static void showPlayHistory() {
        pushFragmentToTop(PlayHistoryFragmentH.newInstance());
    }

    /**
     * 首频
     */
    public static void showMainTab() {
        FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        BaseFragment routeFragment = getMainFragment((BaseActivity) activity);
        if (routeFragment == null) {
            return;
        }
        ISupportFragment currentFragment = routeFragment.getTopFragment();
        if (currentFragment instanceof MainFragmentH) {
            ((MainFragmentH) currentFragment).selectTab(1);
            return;
        }
        routeFragment.popTo(MainFragmentH.class, false);
        ((MainFragmentH) routeFragment).selectTab(1);
    }

    /**
     * Shows the dialog on the manager passed in, whereas showLogin takes the manager of the main
     * fragment.
     */
    public static void showLoginDialog(FragmentManager fm) {
        StatisticsManager.trackEvent(19744, "dialogView");
        LoginDialog dialog = LoginDialog.newEmptyInstance();
        dialog.showAllowStateLoss(fm, null);
    }

    /**
     * 登陆
     */
    public static void showLogin(LoginBundle loginBundle) {
        LoginDialog dialog = LoginDialog.newInstance(loginBundle);
        // May be null when there is no top activity or no main fragment, and it is handed to
        // showDialog as is.
        FragmentManager fragmentManager = getFragmentManager();
        dialog.showDialog(fragmentManager);
    }


    /**
     * 打开搜索
     */
    public static void showSearch() {
        pushFragmentToTop(SearchFragmentH.newInstance());
    }

    /**
     * 打开选择城市
     */
    public static void showSelectCity() {
        pushFragmentToTop(SelectCityFragmentH.newInstance());
    }

    /**
     * 打开电台列表
     */
    public static void showCommonRadioList(String iotCategoryModelType, String iotCategoryModelTitle, long iotRadioGetcatesId) {
        // Goes through pushFragment, so the page is started with 0 rather than the 2 that
        // pushFragmentToTop passes. showCommonRadioCategory does the same.
        pushFragment(CommonRadioListFragmentH.newInstance(iotCategoryModelType, iotCategoryModelTitle, iotRadioGetcatesId));
    }

    public static void showCommonRadioCategory(String iotCategoryModelType, String iotCategoryModelTitle) {
        pushFragment(CommonRadioListFragmentH.newCategoryInstance(iotCategoryModelType, iotCategoryModelTitle));
    }

    /**
     * 打开分类
     */
    public static void showAlbumOfCategory(long categoryId, String categoryName) {
        // Pushing AlbumFragmentH reports route code 3 to the player controller.
        pushFragmentToTop(AlbumFragmentH.newInstance(categoryId, categoryName));
    }

    /**
     * 打开我的收藏
     */
    public static void showCollect(int albumFragmentIndex) {
        pushFragmentToTop(CollectFragmentH.newInstance(albumFragmentIndex));
    }

    /**
     * 打开排行版
     */

    public static void showRank(List<IOTRankTabVO> data, int selectedTabIndex,String type) {
        pushFragmentToTop(RankFragment.newInstance(data, selectedTabIndex,type));
    }

    /**
     * 打开专辑列表
     */
    public static void showAlbum(long categoryId) {
        pushFragmentToTop(AlbumFragmentH.newInstance(categoryId, null));
    }

    /**
     * 打开相似
     */
    public static void showFindSimilar(long categoryId, String categoryName) {
        pushFragmentToTop(FindSimilarFragment.newInstance(categoryId, categoryName));
    }
    /**
     * 打开作者专辑列表
     */
    public static void showAuthorAlbum(long authorId, String authorName) {
        pushFragmentToTop(AuthorAlbumFragmentH.newInstance(authorId, authorName));
    }


    /**
     * 购买
     */
    public static void showPurchaseDialog() {
        // Opens the pay dialog with false and no bundle, while showPaidDialog passes true and an
        // album bundle instead.
        FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        PayDialog payDialog = new PayDialog(activity, false, null);
        payDialog.show();
    }

    /**
     * 购买
     */
    public static void showPaidDialog(long albumId) {
        FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        PayDialog payDialog = new PayDialog(activity, true, PayAlbumSubFragment.createAlbumBundle(albumId));
        payDialog.show();
    }

    /**
     * Builds one sub-page bundle per purchase option. Each item's track ids are joined with commas
     * and no trailing comma, so [11, 12, 13] gives "11,12,13", and an item with no ids gives an
     * empty string. A null or empty option list opens nothing.
     */
    public static void showBatchPayDialog(long albumId, List<QuickTrackBuyItemVo> mTypeItemVos) {
        FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        if (mTypeItemVos == null || mTypeItemVos.size() == 0) {
            return;
        }
        ArrayList<Bundle> mTypeBundles = new ArrayList<>();
        for (QuickTrackBuyItemVo item : mTypeItemVos) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < item.getTrackIds().size(); i++) {
                sb.append(item.getTrackIds().get(i));
                if (i != item.getTrackIds().size() - 1) {
                    sb.append(",");
                }
            }
            mTypeBundles.add(PayAlbumSubFragment.createTrackBundle(albumId, item.getDescription(), sb.toString()));
        }
        PayDialog payDialog = new PayDialog(activity, mTypeBundles);
        payDialog.show();
    }

    /**
     * Passes type together with an album bundle built from albumId, and no list of track bundles.
     */
    public static void showBundlePayDialog(long albumId, int type) {
        FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        Bundle bundle = PayAlbumSubFragment.createAlbumBundle(albumId);
        PayDialog payDialog = new PayDialog(activity, type, null, bundle);
        payDialog.show();
    }

    /**
     * 打开H5页面
     */

    public static void showH5(String url) {
        pushFragmentToTop(H5Fragment.newInstance(url));
    }

    /**
     * Takes the route code from the page before it is started and sends it after the start. A
     * missing top activity or main fragment makes the call do nothing and sends no code.
     */
    public static void pushFragment(ISupportFragment fragment) {
        BaseActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
        if (activity == null || !(activity instanceof ISupportActivity)) {
            return;
        }

        BaseFragment routeFragment = getMainFragment((BaseActivity) activity);
        if (routeFragment == null) {
            return;
        }

        int routeType = getRouteTypeOf(fragment);
        routeFragment.start(fragment, 0);
        XmPlayerControler.notifyFragmentRefresh(routeType);
    }

    /**
     * Works the same as pushFragment, except that start receives 2 instead of 0.
     */
    public static void pushFragmentToTop(ISupportFragment fragment) {
        BaseActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
        if (activity == null || !(activity instanceof ISupportActivity)) {
            return;
        }

        BaseFragment routeFragment = getMainFragment((BaseActivity) activity);
        if (routeFragment == null) {
            return;
        }

        int routeType = getRouteTypeOf(fragment);
        routeFragment.start(fragment, 2);
        XmPlayerControler.notifyFragmentRefresh(routeType);
    }
}
