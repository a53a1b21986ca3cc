/*
 * Base for the car app's fragments. It ties each page to CarModeModule, so a mode switch redraws
 * the page and reloads presenter data. It builds a statistics page name from an orientation and
 * kid-mode prefix plus a logical title, and it supplies softly cached loading, network-error and
 * empty-content placeholder views. Visibility callbacks drive an optional ten-minute refresh loop:
 * onSupportInvisible stores a timestamp and cancels the runnable, and onSupportVisible reposts it
 * with the remaining time. onCreate registers the mode listener and fires the mLifeCycles
 * callbacks, and onDestroy undoes both.
 */
package com.ximalaya.ting.android.car.base;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.DebugModule;
import com.ximalaya.ting.android.car.ViewCleaner;
import com.ximalaya.ting.android.car.base.net.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.dialog.preset.AutoDismissTipDialog;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.mvp.presenter.LifecycleCallback;
import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.framework.base.BaseFragment;
import com.ximalaya.ting.android.car.framework.base.FragmentLifecycleAware;
import com.ximalaya.ting.android.car.framework.base.FragmentLifecycleHelper;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有Car Fragment的基类,为了能接收到车模式切换事件
 */
public abstract class CommonCarFragment<P extends LifecyclePresenter> extends BaseFragment<P> implements CarModeModule.CarModeChangeListener, FragmentLifecycleAware {

    /**
     * Argument key for a logical page name set through setLogicPageTitle; when present it takes
     * precedence over returnLogicPageTitle.
     */
    private static final String BUNDLE_KEY_LOGIC_PAGE_NAME = "bundle_key_logic_page_name";   //传递一个逻辑页面名称，便于进行统计
    /**
     * Argument key for the "V_" or "H_" prefix, plus an optional "儿童_", which
     * setLogicPageNamePrefix rebuilds on creation and on every mode change.
     */
    private static final String BUNDLE_KEY_LOGIC_PAGE_NAME_PREFIX = "bundle_key_logic_page_name_prefix";

    private CharSequence mTitle = "";
    /**
     * Placeholder views are held through soft references, so the getters below re-inflate them
     * once the GC has cleared them.
     */
    private Reference<View> mLoadingViewRef;
    private Reference<View> mNetworkErrorViewRef;
    private Reference<View> mNoContentViewRef;

    private FragmentSnapshot fragmentSnapShot = new FragmentSnapshot();

    protected List<LifecycleCallback> mLifeCycles = new ArrayList<>();  //这个集合管理的是本页面所有需要保证生命周期的类

    private int backPressedCount = 0;      //按返回健的次数

    protected AutoDismissTipDialog mProgressDialog;

    /**
     * 10 * 60 * 1000 = 600000 ms; it is both the loop period and the base of the remaining-delay
     * math in checkAndRefresh.
     */
    private int TIME_TEN_MINUTES = 10 * 60 * 1000;  //10分钟

    /**
     * Time the page last became invisible with auto-refresh enabled. It stays -1 until then, which
     * makes checkAndRefresh skip scheduling on the first visible.
     */
    private long mLastStamp = -1;

    /**
     * A Handler built without arguments binds to the looper of the constructing thread, so the
     * refresh runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Self-reposting loop: each run calls refreshTenMinus when a presenter exists, then posts
     * itself again ten minutes later. It stops only when autoRefreshFra returns false or
     * onSupportInvisible removes it.
     */
    Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isAutoRefreshPage = autoRefreshFra();
            if (!isAutoRefreshPage) {
                /**
                 * 不需要 自动刷新 直接跳过此次刷新
                 */
                return;
            }

            if (ObjectUtils.isNotEmpty(getPresenter())) {
                refreshTenMinus();
            }
            mHandler.postDelayed(mRefreshRunnable, TIME_TEN_MINUTES);
        }
    };

    /**
     * Hook called by the refresh loop. It is empty here, so a subclass that returns true from
     * autoRefreshFra overrides it to do the actual refresh.
     */
    protected void refreshTenMinus() {

    }

    public abstract String returnLogicPageTitle();  //提供页面名称来在子类重写此方法

    @Override
    protected void initUi(Bundle savedInstanceState) {
        // Tags the root view with page_first_visible; this is skipped while the view is null.
        if (!ObjectUtils.isEmpty(getView())) {
            getView().setTag(R.id.page_first_visible, true);
        }
        setBackTitleText();

        CarModeModule.getInstance().applyPageBackground(this);
        // Mode-dependent setup goes through ThreadUtils.runOnUiThread, and the current car mode is
        // read when the runnable runs.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initUiByCarMode(CarModeModule.getInstance().getCarMode());
            }
        });
    }

    public void initUiByCarMode(int carMode) {

    }

    @Override
    public void onCarModeChange(int carMode) {
        // The background, the mode setup and the reload happen only while the UI can be updated.
        // The name prefix below is rebuilt regardless, so later statistics reflect the new kid
        // mode.
        if (canUpdateUi()) {
            CarModeModule.getInstance().applyPageBackground(this);
            initUiByCarMode(carMode);
            reloadData();
        }
        setLogicPageNamePrefix();
    }

    @Override
    public void reloadData() {
        // Skipped when there is no presenter or its view is detached, so a mode switch or a retry
        // on a torn-down page does nothing.
        if (getPresenter() != null && getPresenter().isViewAttached()) {
            getPresenter().initData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the prefix stored in onCreate; for example, "H_" plus a logical title "Home" gives
        // the page name "H_Home".
        String prefix = getArgsString(BUNDLE_KEY_LOGIC_PAGE_NAME_PREFIX);
        FragmentLifecycleHelper.setPageName(getView(), prefix + getLogicPageTitle());
        FragmentLifecycleHelper.onActivityCreated(this, getContext(), getView(), getContainerLayoutId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pages known to PageNameRegistry force a GC through IdleGcManager before the rest of the
        // setup.
        if (PageNameRegistry.hasPage(getClass())) {
            IdleGcManager.getInstance().forceGc();
        }
        setLogicPageNamePrefix();
        // As the dialog pages do: a mode switch reaches every page until it is destroyed.
        CarModeModule.getInstance().addListener(this);

        // Only callbacks already in the list at this point receive onCreate.
        for (LifecycleCallback callback : mLifeCycles) {
            callback.onCreate();
        }
    }

    /**
     * Creates arguments when absent, so the prefix can always be stored. Example: portrait in kid
     * mode gives "V_儿童_", and landscape outside kid mode gives "H_".
     */
    private void setLogicPageNamePrefix() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        /**
         * 设置参数
         * 1. 横竖屏
         * 2. 是否是儿童模式
         */
        String prefix = "";
        if (ScreenUtils.isPortrait()) {
            prefix += "V_";
        } else {
            prefix += "H_";
        }
        if (CarModeModule.getInstance().isKidMode()){
            prefix += "儿童_";
        }
        getArguments().putString(BUNDLE_KEY_LOGIC_PAGE_NAME_PREFIX, prefix);
    }

    public void onBackPressed() {
        FragmentUtils.resumePlayForRoute();
        // Trace: the first press (count 0) passes and sets the count to 1. The next two presses
        // only raise it to 2 and 3 and return. Every press from then on (count 3 or more) passes.
        // resumePlayForRoute runs on every press, ignored ones included.
        if (backPressedCount > 0 && backPressedCount < 3) {
            backPressedCount++;
            return;
        }
        backPressedCount++;

        //强制隐藏键盘
        hideSoftInput();

        // A nested fragment pops itself; a top-level one hands the back press to the host
        // activity.
        if (getParentFragment() != null) {
            pop();
        } else {
            _mActivity.onBackPressed();
        }
    }

    public void showNoContent(String errMsg) {
        // Writes the message into the shared cached empty view, then shows it through the base
        // showNoContent.
        TextView textView = (TextView) getNoContentView().findViewById(R.id.tv_title_no_content);
        textView.setText(errMsg);
        showNoContent();
    }

    //显示 没有登录模式
    public void showNoLogin() {
        showPlaceView(getNoLoginView());
    }

    /**
     * 显示无查询结果的布局
     */
    public void showNoSearchContent() {
        showPlaceView(getNoSearchView());
    }

    // 复用空内容布局, 隐藏标题并显示"前往登录"按钮
    private View getNoLoginView() {
        View view = getNoContentView();
        ((TextView) view.findViewById(R.id.tv_title_no_content)).setVisibility(View.GONE);
        view.findViewById(R.id.bt_action_no_content).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.bt_action_no_content)).setText("前往登录");
        // The login button's listener only pops this fragment, through BackClickListener.
        view.findViewById(R.id.bt_action_no_content).setOnClickListener(new BackClickListener(this));
        return view;
    }

    @Override
    protected View getLoadingView() {
        // Reuses the cached view while the soft reference still holds it; otherwise it inflates a
        // new one with no parent and caches that.
        if (mLoadingViewRef != null && mLoadingViewRef.get() != null) {
            return mLoadingViewRef.get();
        }

        View view = View.inflate(getCActivity(), R.layout.view_loading_new, null);
        mLoadingViewRef = new SoftReference<>(view);
        return view;
    }

    @SuppressLint("MissingPermission")
    @Override
    protected View getNetworkErrorView() {
        if (mNetworkErrorViewRef != null && mNetworkErrorViewRef.get() != null) {
            return mNetworkErrorViewRef.get();
        }

        View view = View.inflate(getCActivity(), R.layout.view_network_error, null);
        mNetworkErrorViewRef = new SoftReference<>(view);

        // Retry: with no connection it only shows a toast. Otherwise it reloads this page's
        // presenter data and posts a ReloadEvent on the event bus for other listeners.
        view.findViewById(R.id.bt_action_net_error).setOnClickListener(view1 -> {
            JoinPoint joinPoint = Factory.makeJP(netErrorClickJoinPoint, this, this, view1);
            PluginAgent.aspectOf().onClickLambda(joinPoint);
            if (!NetworkUtils.isConnected()) {
                ToastUtil.showToast(AppContext.getContext().getResources().getString(R.string.net_error_string));
                return;
            }
            reloadData();
            EventBusHelper.post(new BaseFragment.ReloadEvent());
        });
        return view;
    }

    @Override
    protected View getNoContentView() {
        if (mNoContentViewRef != null && mNoContentViewRef.get() != null) {
            return mNoContentViewRef.get();
        }

        View view = View.inflate(getCActivity(), R.layout.view_no_content, null);
        ((TextView) view.findViewById(R.id.tv_title_no_content)).setText("内容为空！");
        mNoContentViewRef = new SoftReference<>(view);
        return view;
    }

    protected View getNoSearchView() {
        // Changes the icon and title and hides the action button on the same shared view that
        // getNoContentView returns.
        View view = getNoContentView();
        ((IconTextView) view.findViewById(R.id.iv_no_content)).setText(R.string.car_img_default_search);
        ((TextView) view.findViewById(R.id.tv_title_no_content)).setText("没有搜索结果，请换个搜索词重新试一次");
        view.findViewById(R.id.bt_action_no_content).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismisses any showing progress dialog on rotation or any other configuration change.
        hideProgressDialog();
    }

    @Override
    public boolean initWhenRotate() {
        return false;
    }

    @Override
    public void handleArgs(Bundle bundle) {

    }

    /**
     * Resolution order is the argument from setLogicPageTitle, then returnLogicPageTitle. In
     * debuggable builds, an empty result or one equal to the class's simple name throws a
     * RuntimeException, so every page must have a real statistics name.
     */
    public final String getLogicPageTitle() {
        String logicPageName = null;

        if (ObjectUtils.isNotEmpty(getArguments())) {
            logicPageName = getArguments().getString(BUNDLE_KEY_LOGIC_PAGE_NAME);
        }

        if (ObjectUtils.isEmpty(logicPageName)) {
            logicPageName = returnLogicPageTitle();
        }
        if (AppContext.isDebuggable()) {
            if (ObjectUtils.isEmpty(logicPageName) || getClass().getSimpleName().equals(logicPageName)) {
                throw new RuntimeException("请给 " + getClass().getSimpleName() + " 页面一个逻辑名称 可复写returnLogicPageTitle()方法内部静态定义，\n或者 构建时调用setLogicPageTitle(String logicPageTitle）方法动态设置 \n供可视化埋点来用！");
            }
        }
        return logicPageName;
    }

    public final void setLogicPageTitle(String title) {
        // Creates arguments when missing, so the title can be stored.
        if (ObjectUtils.isEmpty(getArguments())) {
            setArguments(new Bundle());
        }
        getArguments().putString(BUNDLE_KEY_LOGIC_PAGE_NAME, title);
    }

    @Override
    public ViewGroup getPlaceViewContainer() {
        // Returns null until the view exists; after that, the fra_content_container view, or null
        // if the layout lacks it.
        if (getView() == null) {
            return null;
        }
        return getView().findViewById(R.id.fra_content_container);
    }

    @Override
    public Drawable getPlaceViewBackgroundDrawable() {
        // Kid mode gets no background drawable; other modes use color_1e2124.
        return CarModeModule.getInstance().isKidMode() ? null : ResourceUtils.getDrawable(R.color.color_1e2124);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Any one of the three AppConfig flags turns the timed refresh off.
        if (AppConfig.disableAutoRefresh) {
            return;
        }
        if (AppConfig.disablePageRefresh) {
            return;
        }
        if (AppConfig.disableTimedRefresh) {
            return;
        }

        checkAndRefresh();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // The dialog is hidden on every invisibility, before the refresh flags are checked.
        hideProgressDialog();

        if (AppConfig.disableAutoRefresh) {
            return;
        }
        if (AppConfig.disablePageRefresh) {
            return;
        }
        if (AppConfig.disableTimedRefresh) {
            return;
        }

        boolean isAutoRefreshPage = autoRefreshFra();
        if (!isAutoRefreshPage) {
            return;
        }

        // Records when the page left the screen and cancels the pending loop; checkAndRefresh
        // resumes it from this stamp.
        mLastStamp = System.currentTimeMillis();
        mHandler.removeCallbacks(mRefreshRunnable);
    }

    /**
     * Defaults to false, which keeps the refresh loop off; subclasses opt in.
     */
    protected boolean autoRefreshFra() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentLifecycleHelper.onHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentLifecycleHelper.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentLifecycleHelper.onPause(this);
    }


    private void checkAndRefresh() {
        boolean isAutoRefreshPage = autoRefreshFra();
        if (!isAutoRefreshPage) {
            return;
        }

        // A stamp of -1 (never hidden) or any other non-positive value skips scheduling.
        long mLastStamp = this.mLastStamp;
        if (mLastStamp <= 0) {
            return;
        }
        long duration = System.currentTimeMillis() - this.mLastStamp;
        // The delay is the rest of the ten minutes. Example: hidden for 240000 ms gives 600000 -
        // 240000 = 360000 ms. Hidden for 15 minutes gives 0, so the refresh runs at once.
        long delay = duration < TIME_TEN_MINUTES ? (TIME_TEN_MINUTES - duration) : 0;
        // Removing first keeps a single pending runnable even when visibility toggles quickly.
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.postDelayed(mRefreshRunnable, delay);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentLifecycleHelper.setUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewCleaner.clean(this);
    }

    @Override
    public void onDestroy() {
        // Order: the dialog, debug tracking, the GC request and the mode-listener removal all come
        // before super.onDestroy. Callbacks get onDestroy before the list is cleared, and
        // FragmentLifecycleHelper is told last.
        hideProgressDialog();

        DebugModule.onFragmentDestroyed(this);

        IdleGcManager.getInstance().requestGc();
        CarModeModule.getInstance().removeListener(this);

        for (LifecycleCallback callback : mLifeCycles) {
            callback.onDestroy();
        }
        mLifeCycles.clear();

        super.onDestroy();
        FragmentLifecycleHelper.onDestroy(this);
    }

    public void setPageTitle(CharSequence title) {
        // The title is kept even when the UI cannot be updated; initUi applies it later through
        // setBackTitleText.
        mTitle = title;
        if (!canUpdateUi()) {
            return;
        }
        setBackTitleText();
    }

    public CharSequence getPageTitle() {
        return mTitle;
    }

    @Override
    public void showProgressDialog(String message) {
        // Created lazily and reused until hideProgressDialog drops it.
        if (mProgressDialog == null) {
            mProgressDialog = new AutoDismissTipDialog(_mActivity);
        }
        mProgressDialog.setMessage(message);
        JoinPoint joinPoint = Factory.makeJP(showProgressDialogJoinPoint, this, mProgressDialog);
        // The finally makes PluginAgent's afterDialogShow run even if show throws.
        try {
            mProgressDialog.show();
        } finally {
            PluginAgent.aspectOf().afterDialogShow(joinPoint);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Does nothing when no dialog exists or it is not showing. Otherwise it dismisses the
        // dialog and drops it, so the next showProgressDialog builds a new one.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    private void setBackTitleText() {
        // Both views are optional; layouts without tv_title or back_btn are left alone.
        TextView titleTv = findViewById(R.id.tv_title);
        if (titleTv != null) {
            titleTv.setText(mTitle);
        }
        IconTextView backBtn = findViewById(R.id.back_btn);
        if (backBtn != null) {
            // With hideBackButton set, the button is hidden and no click listener is attached.
            if (AppConfig.hideBackButton) {
                backBtn.setVisibility(View.GONE);
                return;
            }
            String backStr = getString(R.string.car_icon_arrow_left);
            backBtn.setText(backStr);
            // A back click reports a join point to PluginAgent, then takes the same path as a
            // hardware back press, including its ignored-press count.
            backBtn.setOnClickListener(v -> {
                JoinPoint joinPoint = Factory.makeJP(backClickJoinPoint, this, this, v);
                PluginAgent.aspectOf().onClickLambda(joinPoint);
                onBackPressed();
            });
        }
    }

    private static JoinPoint.StaticPart showProgressDialogJoinPoint = null;
    private static JoinPoint.StaticPart backClickJoinPoint = null;
    private static JoinPoint.StaticPart netErrorClickJoinPoint = null;

    static {
        // The join-point descriptors are built once when the class loads, before any click or
        // dialog can use them.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CommonCarFragment.java", CommonCarFragment.class);
        showProgressDialogJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "com.ximalaya.ting.android.car.business.module.pop.dialog.ProgressDialog", "", "", "", "void"), 433);
        backClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$setBackTitleText$1", "com.ximalaya.ting.android.car.base.CommonCarFragment", "android.view.View", "v", "", "void"), 212);
        netErrorClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$getNetworkErrorView$0", "com.ximalaya.ting.android.car.base.CommonCarFragment", "android.view.View", "view", "", "void"), 99);
    }

    /**
     * Builds a fragment from a bundle of arguments.
     */
    public interface FragmentFactory {
        Fragment create(Bundle bundle);
    }

}
