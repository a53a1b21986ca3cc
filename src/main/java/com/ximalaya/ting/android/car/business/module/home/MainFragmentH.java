/*
 * Home screen fragment. It builds a navigation column of five tab indicators and a vertical pager
 * whose pages come from TabRegistry factories, and it keeps the highlighted indicator and the
 * pager item in step through currentTab. initUi registers the login listener, attaches the play
 * bar, binds the indicators and reselects the stored tab. initUiByCarMode rebuilds the pager and
 * restyles or hides indicators for kid or normal mode. Indicator clicks pass through PluginAgent
 * and AspectManager before handleTabClick maps the view id back to an index, while EventBus events
 * open the mine tab on resume, show a login dialog or start the player check.
 */
package com.ximalaya.ting.android.car.business.module.home;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.FragmentLifecycleMonitor;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.business.model.OpenMineEvent;
import com.ximalaya.ting.android.car.business.module.home.main.MainPagePlayBarFragment;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.f.model.EmptyBean;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.CheckBindEvent;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.dialog.control.DialogStaticConst;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.mvp.presenter.BasePresenter;
import com.ximalaya.ting.android.car.tabs.registry.TabRegistry;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.VerticalViewPager;
import com.ximalaya.ting.android.car.view.tab.MainIndicator;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import app.talvavel.TalvaVelManager;

import aspect.AspectManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class MainFragmentH extends CommonCarFragment implements View.OnClickListener, TabSwitchListener {

    /**
     * Background behind the navigation column; initUiByCarMode swaps its drawable between kid and
     * normal mode.
     */
    private View leftBgView;
    /**
     * Bound in initTabs, so initViewPager, selectTab and setCurrentPage all need initUi to have
     * run first.
     */
    private VerticalViewPager viewPager;

    /**
     * Indicator labels, indexed like tabIndicators; the pager uses the separate keys from
     * getTabTitles.
     */
    private final String[] tabTitles = {"首页", "精品", "分类", "直播", "广播"};

    /**
     * Filled by initTab at indices 0 to 4; selectTab checks its bounds against this length.
     */
    private MainIndicator[] tabIndicators = new MainIndicator[5];

    private LoginService loginService;

    /**
     * Index of the highlighted indicator; restoreCurrentTab selects it again each time initUi
     * runs.
     */
    private int currentTab = 0;

    /**
     * Enables DialogStaticConst activity display on login and disables it on logout; the other two
     * callbacks do nothing.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            //开启activity显示
            DialogStaticConst.enableShowActivity();

        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoModel) {

        }

        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            //关闭activity显示
            DialogStaticConst.disableShowActivity();
        }

        @Override
        public void onUserChange(LoginInfoModel oldLoginInfoModel, LoginInfoModel newLoginInfoModel) {

        }
    };

    /**
     * Arguments are an empty Bundle; no values are passed in.
     */
    public static MainFragmentH newInstance() {

        Bundle args = new Bundle();

        MainFragmentH fragment = new MainFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by OpenMineEvent and cleared only inside the delayed task in onResume.
     */
    private boolean pendingOpenMine = false;

    public MainFragmentH() {
        super();
        // Resolved once per instance; initUi adds the listener through it and onDestroy removes
        // it.
        this.loginService = ModuleRegistry.getModule(LoginService.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Pairs with the unregister call in onDetach, so each attach registers the fragment
        // manager once.
        FragmentLifecycleMonitor.getInstance().register(getFragmentManager());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FragmentLifecycleMonitor.getInstance().unregister(getFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player check is queued for an idle moment, so onCreate does not wait for it.
        initPlayerCheck();
    }

    /**
     * Because the event is sticky, it is delivered even if it was posted before this fragment
     * subscribed; here it only records the request, and the switch happens on resume.
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OpenMineEvent event) {
        pendingOpenMine = true;
    }

    @Override
    public void onResume() {
        // The flag stays true until the 500 ms delay has elapsed and the task runs, then
        // showMineTab is called.
        if (pendingOpenMine) {
            ThreadUtils.postDelayed(() -> {
                FragmentUtils.showMineTab();
                pendingOpenMine = false;
            },500L);
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        // With either resume setting on, a player that is not playing is started and PlayerModule
        // is marked pending resume; a player that is already playing is left alone.
        if (AppConfig.resumeOnStart || AppConfig.resumeOnLaunch) {
            if (!XmPlayerManager.getInstance(AppContext.getContext()).isPlaying()) {
                XmPlayerManager.getInstance(AppContext.getContext()).play();
                PlayerModule.getInstance().setPendingResume(true);
            }
        }
        super.onStart();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onDestroy() {
        loginService.removeListener(loginListener);

        super.onDestroy();
    }

    /**
     * Any EmptyBean on the bus posts a login event and shows the login dialog in this fragment's
     * child manager.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyBean emptyBean){
        LoginDialog.postLoginEvent();
        FragmentUtils.showLoginDialog(getChildFragmentManager());
    }

    /**
     * Binds the indicator at index to its view, sets its icon from the two string ids, takes its
     * title from tabTitles at the same index and routes its clicks to onClick. Every call site
     * passes the same id for both icon arguments.
     */
    private void initTab(int index, int viewId, int resId, int checkedId) {
        tabIndicators[index] = (MainIndicator) findViewById(viewId);
        tabIndicators[index].setIconText(checkedId, resId);
        tabIndicators[index].setTitle(tabTitles[index]);
        tabIndicators[index].setOnClickListener(this);
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        // Order matters: initTabs binds tabIndicators and viewPager before restoreCurrentTab,
        // because selectTab uses both.
        super.initUi(savedInstanceState);
        loginService.addListener(loginListener);
        initTabs();
        restoreCurrentTab();
    }

    @Override
    public int getContainerLayoutId() {
        // Landscape uses the _h layout and portrait the _v layout; both must contain the view ids
        // that initTabs looks up.
        return ScreenUtils.isLandscape() ? R.layout.fra_main_horizontal_h : R.layout.fra_main_horizontal_v;
    }


    @Override
    public String returnLogicPageTitle() {
        return "首页";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initUi is deferred to the next idle moment of the main message queue; returning false
        // removes the handler after one run, so each configuration change rebuilds the UI once.
        ThreadUtils.addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initUi(null);
                return false;
            }
        });
    }

    /**
     * 恢复制定的界面
     */
    private void restoreCurrentTab() {
        selectTab(currentTab);
    }

    private void initTabs() {
        // commitNow applies the replace synchronously, so the play bar is attached when initTabs
        // returns.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_play_bar, MainPagePlayBarFragment.newInstance());
        transaction.commitNow();

        leftBgView = findViewById(R.id.v_left_bg_h);
        viewPager = (VerticalViewPager) findViewById(R.id.vp_main);
        viewPager.setCanScroll(ScreenUtils.isLandscape());
        // The indices here must match tabTitles; kid mode later hides indices 1, 3 and 4.
        initTab(0, R.id.tab_recommend, R.string.car_icon_menu_recommend_selected, R.string.car_icon_menu_recommend_selected);
        initTab(1, R.id.tab_boutique, R.string.car_icon_menu_vip, R.string.car_icon_menu_vip);
        initTab(2, R.id.tab_category, R.string.car_icon_menu_category_selected, R.string.car_icon_menu_category_selected);
        initTab(3, R.id.tab_live, R.string.car_icon_menu_live_selected, R.string.car_icon_menu_live_selected);
        initTab(4, R.id.tab_radio, R.string.car_icon_menu_radio_selected, R.string.car_icon_menu_radio_selected);
    }

    /**
     * Keys for the pager pages and for TabRegistry lookups: two in kid mode and five otherwise,
     * while there are always five indicators.
     */
    public List<String> getTabTitles() {
        boolean isKidMode = CarModeModule.getInstance().isKidMode();
        List<String> tabs;
        if (isKidMode) {
            tabs = new ArrayList<String>() {{
                add("推荐儿童");
                add("分类");
            }};
        } else {
            tabs = new ArrayList<String>() {{
                add("推荐");
                add("精品");
                add("分类");
                add("直播");
                add("广播");
            }};
        }
        return tabs;
    }

    /**
     * Rebuilds the pager from getTabTitles for the current mode; setting a null adapter first lets
     * the old pages be destroyed before the new ones are created.
     */
    private void initViewPager() {
        List<String> tabs = getTabTitles();
        viewPager.setVisibility(View.VISIBLE);
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        viewPager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {

            @Override
            public int getCount() {
                // tabs is captured once, so the count stays fixed until initViewPager runs again.
                return tabs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Each wrapper is both the page view and a page-change listener, so it is detached
                // from the pager before its fragment is unloaded and its view removed.
                FragmentWrapper wrapper = (FragmentWrapper) object;
                viewPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) object);
                wrapper.unloadFragment();
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // One wrapper per position, building its page from the factory that TabRegistry
                // keys by that title.
                FragmentWrapper wrapper = new FragmentWrapper(getCActivity(), getChildFragmentManager(),
                        TabRegistry.getFactory(tabs.get(position)), position);
                viewPager.addOnPageChangeListener(wrapper);
                container.addView(wrapper);
                // The pager reports no selection for the page it starts on, so that page is shown
                // here.
                if (position == viewPager.getCurrentItem()) {
                    wrapper.showFragment();
                }
                return wrapper;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position);
            }
        });
        // Keeps indicators in step with swipes; only a selection that follows a drag updates
        // currentTab.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set when a drag starts and cleared after each selection, so the setCurrentItem calls
            // from selectTab do not loop back into selectTab.
            private boolean dragging = false;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {

                // 是否需要适配平板横屏模式
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
                // Reapplied on every selection: zero bottom margin in landscape, size_52px
                // otherwise.
                layoutParams.bottomMargin = ScreenUtils.isLandscape() ? 0 : ResourceUtils.getDimensionPixelSize(R.dimen.size_52px);
                viewPager.setLayoutParams(layoutParams);

                // Kid mode has two pages, with category at page 1 but at indicator 2, so a swipe
                // to page 1 calls selectTab(2).
                if (dragging) {
                    if (CarModeModule.getInstance().isKidMode() && position == 1) {
                        position = 2;
                    }
                    selectTab(position);
                }
                dragging = false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // 1 is ViewPager's dragging scroll state.
                if (i == 1) {
                    dragging = true;
                }
            }
        });

        // 横屏时可以滑动切换Tab
        viewPager.setCurrentItem(0);
        // Portrait gets the size_52px bottom margin before any page is selected.
        if (!ScreenUtils.isLandscape()) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.size_52px);
            viewPager.setLayoutParams(layoutParams);
        }
        viewPager.setCanScroll(ScreenUtils.isLandscape());
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The offscreen limit equals the page count, so every page stays created: 5 in normal
        // mode, 2 in kid mode.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());
    }

    /**
     * Indices outside 0..4 are ignored. Otherwise the old indicator is cleared, the pager moves,
     * then the new index is stored and highlighted. Example: with currentTab 0, selectTab(3)
     * deselects indicator 0, pages to item 3 and selects indicator 3.
     */
    public void selectTab(int tab) {
        if (tab >= 0 && tab <= tabIndicators.length - 1) {
            tabIndicators[currentTab].setSelected(false);
            setCurrentPage(tab, currentTab);
            currentTab = tab;
            tabIndicators[currentTab].setSelected(true);
        }
    }

    /**
     * oldPage is not read; the move is animated only in landscape.
     */
    public void setCurrentPage(int curPage, int oldPage) {
        viewPager.setCurrentItem(curPage, ScreenUtils.isLandscape());
    }

    /**
     * The pager is rebuilt first, then the indicators are restyled. Kid mode hides indicators 1, 3
     * and 4 and selects 0; normal mode shows them again and reselects currentTab. A mode that is
     * neither changes only the pager.
     */
    @Override
    public void initUiByCarMode(int carMode) {
        initViewPager();
        boolean isKidMode = CarModeModule.getInstance().isKidModeValue(carMode);

        if (isKidMode) {
            // 赋予水平滑动容器不同的背景
            leftBgView.setBackground(ResourceUtils.getDrawable(R.drawable.bg_nav_kid_mode));

            // 修改导航指示器
            tabIndicators[1].setVisibility(View.GONE);
            tabIndicators[3].setVisibility(View.GONE);
            tabIndicators[4].setVisibility(View.GONE);
            // The loop styles all five indicators, hidden ones included.
            for (MainIndicator indicator : tabIndicators) {
                indicator.setBackground(R.drawable.bg_main_tab_slide_horizontal_selector_kid);
                indicator.setIconColor(ResourceUtils.getColorStateList(R.color.color_list_nav_item_kid_mode));
                indicator.setTitleColor(ResourceUtils.getColorStateList(R.color.color_list_nav_item_kid_mode));
            }
            selectTab(0);
        } else if(CarModeModule.getInstance().isNormalModeValue(carMode)) {
            // 赋予水平滑动容器不同的背景
            leftBgView.setBackground(ResourceUtils.getDrawable(R.drawable.main_page_nav_bg));

            // 修改导航指示器
            tabIndicators[1].setVisibility(View.VISIBLE);
            tabIndicators[3].setVisibility(View.VISIBLE);
            tabIndicators[4].setVisibility(View.VISIBLE);
            for (MainIndicator indicator : tabIndicators) {
                // The blue selector is used when AppConfig.useBlueTheme is set.
                indicator.setBackground(AppConfig.useBlueTheme ? R.drawable.bg_main_tab_slide_horizontal_selector_blue : R.drawable.bg_main_tab_slide_horizontal_selector);
                indicator.setIconColor(ResourceUtils.getColorStateList(R.color.color_list_nav_item_normal_mode));
                indicator.setTitleColor(ResourceUtils.getColorStateList(R.color.color_list_nav_item_normal_mode));
            }
            selectTab(currentTab);
        }
    }

    /**
     * Only when needPlayerCheck is set, TalvaVelManager is initialised at the next idle moment;
     * returning false runs it once.
     */
    private void initPlayerCheck() {
        if (AppConfig.needPlayerCheck) {
            ThreadUtils.addIdleHandler(() -> {
                TalvaVelManager.getInstance().init(getContext());

                return false;
            });

        }
    }

    /**
     * Describes onClick for the click join points; built once in the static initializer and reused
     * for every click.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // The signature is for the public void onClick(View v) of this class, made once when the
        // class loads.
        Factory factory = new Factory("MainFragmentH.java", MainFragmentH.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1","onClick", "com.ximalaya.ting.android.car.business.module.home.MainFragmentH", "android.view.View", "v", "", "void"),370);
    }

    @Override
    public void onClick(View v) {
        // The click goes through PluginAgent tracing, then AspectManager.aroundClick with
        // ClickAdviceClosure, which ends in handleTabClick.
        JoinPoint factory = Factory.makeJP(clickJoinPoint, this, this, v);
        PluginAgent.aspectOf().onClick(factory);
        AspectManager b = AspectManager.aspectOf();
        // The order this, view, join point is the order in which ClickAdviceClosure.run reads
        // them.
        Object[] objects = {this, v,factory };
        // handleTabClick runs only if aroundClick runs this closure.
        b.aroundClick(new ClickAdviceClosure(objects).linkClosureAndJoinPoint(69648));
    }

    /**
     * Linear search by view id; an id that matches no indicator changes nothing.
     */
    private void selectTabById(int viewId) {
        for (int i = 0; i < tabIndicators.length; i++) {
            if (tabIndicators[i].getId() == viewId) {
                selectTab(i);
                break;
            }
        }
    }

    // 点击事件的实际处理，由切面闭包回调
    static final void handleTabClick(MainFragmentH mainFragment, View view, JoinPoint joinPoint) {
        // Only the five tab ids are handled; clicks on any other view fall through and are
        // ignored.
        switch (view.getId()) {
            case R.id.tab_boutique:
            case R.id.tab_recommend:
            case R.id.tab_category:
            case R.id.tab_live:
            case R.id.tab_radio:
                mainFragment.selectTabById(view.getId());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CheckBindEvent event) {
        // Unless AUTO_LOGIN_BY_PETEO is true (default false), the bind check initialises
        // TalvaVelManager, the same call initPlayerCheck makes at idle.
        if (!CarPrefs.getBoolean("AUTO_LOGIN_BY_PETEO", false)) {
            TalvaVelManager.getInstance().init(getContext());
        }
    }
}
