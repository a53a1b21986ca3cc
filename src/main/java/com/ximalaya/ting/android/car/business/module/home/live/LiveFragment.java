/*
 * Builds the live page's tabs from the category list the presenter delivers. showCategories and
 * showNetError both go through showTabs, the first with the loaded categories and the second with
 * null, so a failed load still leaves the tabs LiveTabs creates without categories. showTabs
 * installs a new FragmentStateAdapter on the ViewPager2, whose pages are created from the
 * TabItems, and then binds the tab strip to the same pager.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveCategoryPresenter;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveCategoryView;
import com.ximalaya.ting.android.car.business.module.home.live.presenter.LiveCategoryPresenterImpl;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.ui.util.ViewPagerTuner;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

/**
 * The live tab: "关注", up to five live categories of the live home page and "全部", each tab a page
 * of a ViewPager2. Without the categories only the two fixed tabs show.
 */
public class LiveFragment extends CommonCarFragment<LiveCategoryPresenter> implements LiveCategoryView {

    private CarTabRecyclerView tabView;
    private ViewPager2 viewPager;

    public static LiveFragment newInstance() {
        Bundle args = new Bundle();
        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        tabView = findViewById(R.id.tab);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        ViewPagerTuner.tuneViewPager(viewPager);
    }

    @Override
    public void showCategories(List<IOTCategoryVo> categories) {
        showNormalContent();
        showTabs(LiveTabs.createTabs(categories));
    }

    /**
     * The categories could not be loaded: the fixed tabs still show.
     */
    @Override
    public void showNetError() {
        showNormalContent();
        showTabs(LiveTabs.createTabs(null));
    }

    private void showTabs(final List<TabItem> tabItems) {
        // The answer may arrive after the view is gone; in that case nothing is built.
        if (!canUpdateUi()) {
            return;
        }
        // A new adapter replaces all pages, so a second delivery rebuilds every tab.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Each page is created by its TabItem, with no extra arguments.
                return tabItems.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return tabItems.size();
            }
        });
        // The tab strip and the pager share one list, so tab i always matches page i.
        tabView.setData(tabItems)
                .setTraceFrom("直播页")
                .bindViewPager(viewPager)
                .build();
    }

    @Override
    public void showLiveList(List<IOTLive> lives, boolean lastPage) {
    }

    @Override
    public int getCategoryId() {
        // The page spans several categories, so it reports 0.
        return 0;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_live;
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("首页");
        builder.appendSubtitle("直播");
        return builder.build();
    }

    @Override
    protected LiveCategoryPresenter createPresenter() {
        return new LiveCategoryPresenterImpl(false);
    }
}
