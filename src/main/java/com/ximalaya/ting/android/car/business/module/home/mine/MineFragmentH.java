/*
 * Shows a set of pages, one per MineTabs tab, in a ViewPager2 that can't be swiped. Landscape
 * drives it from a vertical RecyclerView of icon rows; portrait uses a CarTabRecyclerView. The
 * current page is kept in selectedIndex, which several paths set: the "index" argument, row clicks
 * handled by TabItemClickListener, the portrait tab callback, a RefreshEvent that jumps to page 1,
 * and a sticky OpenMineEvent that is stored and applied on the next onResume. On a configuration
 * change the whole UI is rebuilt, and the kept selectedIndex restores the same page.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.model.MineItem;
import com.ximalaya.ting.android.car.business.model.OpenMineEvent;
import com.ximalaya.ting.android.car.business.module.home.mine.adapter.MineItemAdapter;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilderProvider;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.mvp.presenter.BasePresenter;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.trace.PageTraceBinder;
import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.car.ui.util.ViewPagerTuner;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import aspect.AspectManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragmentH extends CommonCarFragment implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every click; each onClick makes a fresh
     * JoinPoint from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * tabIcons, selectedTabIcons and tabTraceNames are read in parallel by tab position. Each
     * needs at least MineTabs.tabs.size() entries, or the landscape setup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] tabIcons;
    private static final int[] selectedTabIcons;
    private static final String[] tabTraceNames;
    /**
     * Package-private so TabItemClickListener can switch pages and update the row highlight.
     */
    ViewPager2 viewPager;
    MineItemAdapter adapter;
    /**
     * -1 means not chosen yet. It survives the rebuild in onConfigurationChanged, so a rotation
     * keeps the current page instead of reading the argument again.
     */
    int selectedIndex = -1;
    /**
     * Page asked for by an OpenMineEvent and applied on the next onResume; -1 means none is
     * waiting.
     */
    private int pendingIndex = -1;
    private CarTabRecyclerView tabRecyclerView;

    private static void ajc$preClinit() {
        Factory factory = new Factory("MineFragmentH.java", MineFragmentH.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.mine.MineFragmentH",
                        "android.view.View", "v", "", "void"), 214);
    }

    /**
     * Puts the start page under the "index" key that initViewPagerAndTabs reads when selectedIndex
     * is still -1.
     */
    public static MineFragmentH createWithIndex(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        MineFragmentH fragment = new MineFragmentH();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A subscribed MineFragmentH handles this on the main thread in onEvent(RefreshEvent) and
     * moves to page 1.
     */
    public static void postRefreshEvent() {
        EventBusHelper.post(new RefreshEvent());
    }

    private void initViewPagerAndTabs() {
        viewPager = (ViewPager2) findViewById(R.id.vp_main);
        // Swiping is off, so pages change only through the tab list, the events or onResume.
        viewPager.setUserInputEnabled(false);
        ViewPagerTuner.tuneViewPager(viewPager);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Each page is a new fragment made by its MineTabs entry, given a null argument.
                return MineTabs.tabs.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return MineTabs.tabs.size();
            }
        });
        PageTraceBinder.bind(viewPager, new TraceBuilderProvider() {
            @Override
            public TraceBuilder createBuilder() {
                TraceBuilder builder = TraceManager.newBuilder();
                builder.setPage("minePage");
                return builder;
            }
        });
        // The start page resolves in order: the kept selectedIndex, then the "index" argument,
        // then 0. For example, a first build with index 3 shows page 3, and a rebuild after
        // rotation keeps whatever page the user last picked.
        if (selectedIndex == -1) {
            selectedIndex = getArgsInt("index");
        }
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
        // false switches pages without a smooth-scroll animation.
        viewPager.setCurrentItem(selectedIndex, false);

        if (ScreenUtils.isLandscape()) {
            // Each row gets its tab, its normal and selected icons, its position and its trace
            // name, all taken from the same index i.
            List<MineItem> list = new ArrayList<>();
            for (int i = 0; i < MineTabs.tabs.size(); i++) {
                list.add(new MineItem(MineTabs.tabs.get(i), tabIcons[i], selectedTabIcons[i], i, tabTraceNames[i]));
            }
            adapter = new MineItemAdapter(list);
            // The listener keeps a reference to this fragment and, on a row click, changes
            // selectedIndex, adapter and viewPager directly.
            adapter.setOnItemClickListener(new TabItemClickListener(this));
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_new_mine);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            adapter.setSelectedIndex(selectedIndex);
            adapter.notifyItemRangeChanged(0, selectedIndex);
        } else {
            // Portrait: the tab strip is bound to viewPager and starts at selectedIndex. Its
            // callback writes back every selection, so a rebuild after rotation opens the same
            // tab.
            tabRecyclerView = (CarTabRecyclerView) findViewById(R.id.mine_tab_layout);
            tabRecyclerView.setData(MineTabs.tabs)
                    .setOriginSelectPosition(selectedIndex)
                    .setTraceFrom("个人中心-我的页面")
                    .bindViewPager(viewPager)
                    .build();
            tabRecyclerView.setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect() {
                @Override
                public void onIndexSelect(int index) {
                    selectedIndex = index;
                }

                @Override
                public void onIndexReselect(int index) {

                }
            });

        }
    }

    /**
     * The bundle has no "index" key, so the start page comes from the fallbacks in
     * initViewPagerAndTabs.
     */
    public static MineFragmentH createDefault() {
        Bundle bundle = new Bundle();
        MineFragmentH fragment = new MineFragmentH();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getContainerLayoutId() {
        // Both layouts must contain vp_main, plus recyclerView_new_mine in landscape or
        // mine_tab_layout in portrait, because initViewPagerAndTabs looks them up by orientation.
        return ScreenUtils.isLandscape() ? R.layout.fra_new_mine : R.layout.fra_new_mine_vertical;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        // The base UI is set up first, then the title, then the pager and tabs, which need the
        // inflated views.
        super.initUi(savedInstanceState);
        setPageTitle("个人信息");
        initViewPagerAndTabs();
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    public void initUiByCarMode(int which) {
        super.initUiByCarMode(which);
        // viewPager stays null until initViewPagerAndTabs has run, so there is no view to colour
        // yet.
        if (viewPager == null) {
            return;
        }
        // The pager background is chosen from the mode value passed in: one colour for kid mode,
        // another for all other modes.
        if (CarModeModule.getInstance().isKidModeValue(which)) {
            viewPager.setBackgroundColor(ResourceUtils.getColor(R.color.black_thirty));
        } else {
            viewPager.setBackgroundColor(ResourceUtils.getColor(R.color.color_393C42));
        }
    }

    @Override
    public void onClick(View v) {
        // Builds the JoinPoint for this click and reports it to PluginAgent first. It then passes
        // a closure holding {this, v, joinPoint} to aroundClick, which reaches handleOnClick
        // through MineFragmentClickClosure.run.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager aspect = AspectManager.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new MineFragmentClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    // Body of onClick, run by the click aspect; there is nothing to handle here.
    static final void handleOnClick(MineFragmentH fragment, View v, JoinPoint joinPoint) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old adapter is detached before initUi builds and attaches a new one; selectedIndex
        // is kept, so the same page comes back.
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        initUi(null);
    }

    @Override
    public String returnLogicPageTitle() {
        return "个人中心";
    }

    /**
     * Always moves to page 1, the second tab. In landscape it also marks row 1 as selected and
     * redraws rows 0 and 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        if (ScreenUtils.isLandscape()) {
            adapter.setSelectedIndex(1);
            adapter.notifyItemRangeChanged(0, 2);
        }
        viewPager.setCurrentItem(1, false);
        selectedIndex = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Out-of-range pages are dropped. A valid page is applied once and pendingIndex is then
        // reset to -1, so later resumes leave the page alone.
        if (pendingIndex >= 0 && pendingIndex < MineTabs.tabs.size()) {
            // The row adapter exists only in landscape, so the highlight is updated only there.
            if (ScreenUtils.isLandscape()) {
                adapter.setSelectedIndex(pendingIndex);
                adapter.notifyItemChanged(pendingIndex);
            }
            viewPager.setCurrentItem(pendingIndex, false);
            selectedIndex = pendingIndex;
            pendingIndex = -1;
        }
    }

    /**
     * Sticky, so an OpenMineEvent posted before this fragment subscribes is still delivered. It is
     * removed once read, so it acts only once, and the page switch waits for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OpenMineEvent event) {
        if (event == null) return;
        pendingIndex = event.getPage();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Payload-free marker; private, so it can only be posted through postRefreshEvent.
     */
    private static class RefreshEvent {
    }

    static {
        // Sets up the click JoinPoint static part before any instance can receive a click.
        ajc$preClinit();
        tabIcons = new int[]{
                R.string.car_icon_mine_account,//账号信息
                R.string.car_icon_mine_coupon,//优惠券包
                R.string.car_icon_mine_cookie,//清理缓存
                R.string.car_icon_mine_version,//查看版本
                R.string.car_icon_mine_contact,//我要反馈
                R.string.car_icon_mine_agreement//用户协议
        };
        selectedTabIcons = new int[]{
                R.string.car_icon_mine_account_selected,//账号信息
                R.string.car_icon_mine_coupon_selected,//优惠券包
                R.string.car_icon_mine_cookie_selected,//清理缓存
                R.string.car_icon_mine_version_selected,//查看版本
                R.string.car_icon_mine_contact_selected,//我要反馈
                R.string.car_icon_mine_agreement_selected//用户协议
        };

        // The trace names follow the same tab order as the two icon arrays above.
        tabTraceNames = new String[]{
                "个人中心-我的页面账号信息",
                "个人中心-我的页面优惠券包",
                "个人中心-我的页面清理缓存",
                "个人中心-我的页面查看版本",
                "个人中心-我的页面我要反馈",
                "个人中心-我的页面用户协议"
        };
    }
}
