/*
 * Shows a set of rank categories as swipeable pages, one list page per category, titled from the
 * selected category or from a title the caller supplies. The tabs, the first index and the title
 * arrive through newInstance into static fields rather than fragment arguments, so every instance
 * shares them and the latest call wins. initUi looks up and configures the views first. Only after
 * the enter animation finishes does loadRankTabs pass the static tabs to showRankTabs, which
 * builds the pager adapter and binds the tab bar to it.
 */
package com.ximalaya.ting.android.car.business.module.home.rank;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.home.rank.contract.RankBasePresenter;
import com.ximalaya.ting.android.car.business.module.home.rank.contract.RankContentView;
import com.ximalaya.ting.android.car.common.widget.decoration.ItemSpacingDecoration;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRankTabVO;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.ui.util.ViewPagerTuner;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

@SuppressLint("ValidFragment")
public class RankFragment extends CommonCarFragment<RankBasePresenter> implements RankContentView {

    private CarTabRecyclerView tabView;
    private RecyclerView recyclerView;

    /**
     * Index of the page opened first, and of the category whose name becomes the title; it stays 1
     * until newInstance sets it.
     */
    private static int selectPosition = 1;
    public static List<IOTRankTabVO> rankTabs;
    private static String pageTitle;
    private ViewPager2 viewPager;
    private List<IOTRankTabVO> tabList;

    /**
     * The inputs go into statics and an empty Bundle is attached, so a recreated fragment reads
     * whatever the statics hold at that moment.
     */
    public static RankFragment newInstance(List<IOTRankTabVO> rankTabs, int selPosition,String title) {
        RankFragment fragment = new RankFragment();
        RankFragment.rankTabs = rankTabs;
        RankFragment.selectPosition = selPosition;
        RankFragment.pageTitle = title;

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_rank_h;
    }


    @Override
    protected RankBasePresenter createPresenter() {
        return null;
    }

    /**
     * Does nothing while no tabs have been supplied, so no pager adapter is set.
     */
    private void loadRankTabs() {
        if (rankTabs == null) {
            return;
        }
        showRankTabs(rankTabs);
    }

    /**
     * The horizontal list gets item spacing and a horizontal layout manager; the pager is set to
     * horizontal paging and then passed to ViewPagerTuner.
     */
    private void setupViews() {
        RecyclerView.ItemDecoration itemDecoration = new ItemSpacingDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        ViewPagerTuner.tuneViewPager(viewPager);
    }

    @Override
    protected void initUi(Bundle bundle) {
        super.initUi(bundle);
        // Views must be assigned before setupViews and showRankTabs use them.
        findViews();
        setupViews();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Loading waits for the end of the enter animation; by then initUi has assigned the views
        // that showRankTabs uses.
        loadRankTabs();
    }

    private void findViews() {
        tabView = findViewById(R.id.tab);
        recyclerView = findViewById(R.id.rv_list);
        viewPager = findViewById(R.id.view_pager);
    }

    /**
     * The title is chosen like this: with one tab, its name; with more, the name at
     * selectPosition; a non-empty pageTitle then overrides both. For example, three tabs,
     * selectPosition 1 and an empty pageTitle give the second tab's name. An empty list sets no
     * title and gives a pager with zero pages.
     */
    public void showRankTabs(List<IOTRankTabVO> tabs) {
        showNormalContent();
        tabList = tabs;
        if (tabs.size() == 1) {
            setPageTitle(tabs.get(0).rankName);
            tabView.setVisibility(View.GONE);
        } else if (tabList.size() > 0){
            setPageTitle(tabList.get(selectPosition).getRankName());
        }
        // The tab bar is hidden whatever the tab count, but it is still built and bound to the
        // pager below.
        tabView.setVisibility(View.GONE);
        List<TabItem> tabItems = RankTabConverter.convert(tabs);
        // Each page is created on demand from its TabItem, which builds that category's rank list
        // fragment; the null bundle leaves the item to supply its own arguments.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return tabItems.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return tabItems.size();
            }
        });
        // Binding the tab bar to the pager with selectPosition as the original selection makes the
        // opening page match the title chosen above; both select callbacks are empty.
        tabView.setData(tabItems).bindViewPager(viewPager).setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect() {
            @Override
            public void onIndexSelect(int index) {
            }

            @Override
            public void onIndexReselect(int index) {
            }
        }).setTraceFrom("榜单分类").setOriginSelectPosition(selectPosition).build();

        if (!TextUtils.isEmpty(pageTitle)) {
            setPageTitle(pageTitle);
        }
    }

    @Override
    public String returnLogicPageTitle() {
        // The logical page title is built from one main title followed by one subtitle.
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("首页");
        builder.appendSubtitle("榜单");
        return builder.build();
    }


}
