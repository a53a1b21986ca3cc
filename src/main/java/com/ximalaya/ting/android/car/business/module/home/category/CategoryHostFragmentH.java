/*
 * Shows one category's albums as a tab strip over a ViewPager2 of album pages. initUi shows the
 * sort tabs at once and, for a plain category, asks the presenter to load; showHotWords later
 * replaces them with the sort tabs plus one tab per hot word. Every tab list goes through
 * showTabs, which installs a fresh adapter and rebinds the strip. sortTabCount marks where the
 * hot-word tabs start, so their pages also get the word.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.home.category.content.HotWordDataPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.content.HotWordDataView;
import com.ximalaya.ting.android.car.business.module.home.category.presenter.CategoryHotWordPresenter;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryHotWordItem;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.ui.util.ViewPagerTuner;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * One category's albums in tabs: three sort tabs (the boutique ones when opened from the boutique
 * page), followed for a plain category by one tab per hot word of the category.
 */
public class CategoryHostFragmentH extends CommonCarFragment<HotWordDataPresenter> implements HotWordDataView {

    private CarTabRecyclerView tabView;
    private ViewPager2 viewPager;
    private long categoryId;
    private boolean fromBoutique;
    /**
     * How many sort tabs lead the list; a position at or past it is a hot-word tab. Set in initUi
     * before any page is created.
     */
    private int sortTabCount;

    /**
     * The id is stored under "channel_id", where CategoryHotWordPresenter reads it.
     */
    public static CategoryHostFragmentH newInstance(String title, long id, boolean fromBoutique) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putLong("channel_id", id);
        args.putBoolean("from_boutique", fromBoutique);
        CategoryHostFragmentH fragment = new CategoryHostFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        setPageTitle(bundle.getString("title"));
        // getLong gives 0 when the key is absent.
        categoryId = bundle.getLong("channel_id");
        fromBoutique = bundle.getBoolean("from_boutique");
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_category_host;
    }

    @Override
    protected HotWordDataPresenter createPresenter() {
        return new CategoryHotWordPresenter();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        tabView = findViewById(R.id.tab);
        viewPager = findViewById(R.id.view_pager);
        ViewPagerTuner.tuneViewPager(viewPager);
        // The sort tabs show at once, so the page has tabs while the hot words load; for a
        // boutique page they are the only tabs.
        List<TabItem> sortTabs = CategoryTabs.buildHotOrLastTabs(fromBoutique);
        sortTabCount = sortTabs.size();
        showTabs(sortTabs);
        if (!fromBoutique) {
            // Only a plain category asks the presenter for a page; the value from clearSavedState
            // is narrowed to int and passed as the page to load.
            getPresenter().loadPage((int) getPresenter().clearSavedState());
        }
    }

    /**
     * The hot words become tabs after the sort tabs.
     */
    @Override
    public void showHotWords(List<IotCategoryHotWordItem> hotWordList) {
        // The sort tabs are built again from the same flag, so their count matches sortTabCount.
        // With three sort tabs and two hot words the list has five tabs, and positions 3 and 4 are
        // hot-word pages.
        List<TabItem> tabs = new ArrayList<>(CategoryTabs.buildHotOrLastTabs(fromBoutique));
        tabs.addAll(CategoryTabs.buildHotWordTabs(hotWordList));
        showTabs(tabs);
    }

    /**
     * Every page gets the category id; a hot word page also gets its word.
     */
    private void showTabs(List<TabItem> tabs) {
        // A new adapter replaces every page, including the sort tabs already shown.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                Bundle bundle = new Bundle();
                bundle.putLong(CommonAlbumListFragmentH.BUNDLE_KEY_BUNDLE_ID, categoryId);
                if (position >= sortTabCount) {
                    // The hot word passed on is the tab's title text.
                    bundle.putString(CommonAlbumListFragmentH.BUNDLE_KEY_HOT_WORDS, tabs.get(position).getTitle().toString());
                }
                return tabs.get(position).createFragment(bundle);
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }
        });
        // The strip is rebound to the new list and its selection reset to the first tab.
        tabView.setData(tabs)
                .setTraceFrom("分类详情")
                .bindViewPager(viewPager)
                .setOriginSelectPosition(0)
                .build();
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder titleBuilder = new TitleBuilder();
        titleBuilder.setMainTitle("分类");
        titleBuilder.appendSubtitle(getPageTitle());
        return titleBuilder.build();
    }
}
