/*
 * Shows the home category page in one of two forms picked by car mode. In kid mode it is a
 * horizontal list of attribute cards, each opening a kid category page; in normal mode it is a tab
 * strip bound to a ViewPager2 with one page per category tag. The presenter calls showMetaCards
 * and showTags, and both keep their list, so initUiByCarMode can apply data that arrived before it
 * ran. initUi must run before either show method or the mode switch, since it finds the views they
 * use.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.common.widget.decoration.ItemSpacingDecoration;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.model.MetaAttributeCard;
import com.ximalaya.ting.android.car.business.module.home.category.cache.CategoryCache;
import com.ximalaya.ting.android.car.business.module.home.category.content.AllTagsPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.content.TagsListPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.content.TagsListView;
import com.ximalaya.ting.android.car.business.module.home.category.presenter.MetadataPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.presenter.OnekeyPresenter;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryTag;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.ViewPagerTuner;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragmentH extends CommonCarFragment<AllTagsPresenter> implements TagsListView {
    private CarTabRecyclerView tabView;
    private ViewPager2 viewPager;
    /**
     * A shared category cache; setUserVisibleHint reads only whether it has loaded.
     */
    private CategoryCache presenterHelper = CategoryCache.getInstance();
    /**
     * Stays null until initUiByCarMode runs in kid mode. While it is null, showMetaCards only keeps
     * the cards, and initUiByCarMode applies them once it has made the adapter.
     */
    BaseQuickAdapter adapter;
    /**
     * The last lists from showTags and showMetaCards, applied again when the car mode UI is built.
     */
    private List<IotCategoryTag> tags;
    private List<MetaAttributeCard> cards;
    private RecyclerView recyclerView;
    private ConstraintSet landscape = new ConstraintSet();
    private ConstraintSet portrait = new ConstraintSet();
    /**
     * Clones the constraints of the landscape and portrait layouts into the two sets.
     */
    private void initLayoutContraint() {
        landscape.clone(this._mActivity, R.layout.fra_category_h);
        portrait.clone(this._mActivity, R.layout.fra_category_v);
    }

    /**
     * The card list scrolls horizontally with spacing between items, and the pager pages
     * horizontally with ViewPagerTuner's adjustments.
     */
    private void initRecycler() {
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        ViewPagerTuner.tuneViewPager(viewPager);
    }

    private void findViews() {
        tabView = (CarTabRecyclerView) findViewById(R.id.tab);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        ConstraintLayout root = (ConstraintLayout) findViewById(R.id.root);
    }

    public static CategoryFragmentH newInstance() {
        Bundle args = new Bundle();
        CategoryFragmentH fragment = new CategoryFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches the page to normal content even when no adapter exists yet.
     */
    @Override
    public void showMetaCards(List<MetaAttributeCard> cards) {
        showNormalContent();
        this.cards = cards;
        if (adapter != null) {
            adapter.setNewData(cards);
        }
    }


    @Override
    protected TagsListPresenter createPresenter() {
        return new MetadataPresenter();
    }

    /**
     * Picks the landscape or portrait layout from the current orientation.
     */
    @Override
    public int getContainerLayoutId() {
        return ScreenUtils.isLandscape() ? R.layout.fra_category_h : R.layout.fra_category_v;
    }

    /**
     * Order matters here: findViews must fill the view fields before initRecycler configures them.
     */
    @Override
    protected void initUi(Bundle baseViewBundle) {
        super.initUi(baseViewBundle);
        initLayoutContraint();
        findViews();
        initRecycler();
    }

    /**
     * Kid mode hides the pager and tabs, shows the card list and builds its adapter, then applies
     * any stored cards and tags again before returning. Normal mode shows the pager and tabs and
     * applies stored cards again; if an adapter exists from an earlier kid mode, it receives them.
     * A mode that is neither leaves visibility unchanged.
     */
    @Override
    public void initUiByCarMode(int carMode) {
        if (CarModeModule.getInstance().isKidModeValue(carMode)) {
            viewPager.setVisibility(View.GONE);
            tabView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new XmCarBaseAdapter<MetaAttributeCard, BaseViewHolder>(R.layout.item_category_page_card_normal_kid, new ArrayList<>()) {
                @Override
                protected void convert(BaseViewHolder helper, MetaAttributeCard item) {
                    ImageLoaderUtil.displayImage(this, (ImageView) helper.getView(R.id.iv_pic), item.getIcon());
                    helper.setText(R.id.tv_card_title, item.getTitle());
                }
            };
            recyclerView.setAdapter(adapter);
            // A tap sends tracking event 19711 with the position, then pushes the kid host page
            // for the tapped card.
            adapter.setOnItemClickListener((baseAdapter, view, position) -> {
                MetaAttributeCard card = (MetaAttributeCard) adapter.getData().get(position);
                StatisticsManager.trackEvent(19711, "click", new ClickClosure(this, position));
                FragmentUtils.pushFragment(CategoryKidHostFragmentH.newInstance(card));
            });
            // Cards that arrived before this adapter existed are applied now.
            if (cards != null) {
                showMetaCards(cards);
            }
            // Tags are applied to the hidden pager and tab strip as well.
            if (tags != null) {
                showTags(tags);
            }
            return;
        }
        if (CarModeModule.getInstance().isNormalModeValue(carMode)) {
            viewPager.setVisibility(View.VISIBLE);
            tabView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (cards != null) {
                showMetaCards(cards);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder titleBuilder = new TitleBuilder();
        titleBuilder.setMainTitle("首页");
        titleBuilder.appendSubtitle("分类");
        return titleBuilder.build();
    }

    /**
     * Runs both when the page is shown and when it is hidden. Before initUi the pager is null, and
     * until the cache has loaded nothing happens; after that, a pager on its first page posts
     * OnekeyPresenter's refresh event.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewPager == null || !presenterHelper.isLoaded()) return;
        if (viewPager.getCurrentItem() == 0) {
            OnekeyPresenter.postRefreshEvent();
        }
    }

    /**
     * Each call builds a new FragmentStateAdapter over the tabs from CategoryTabs, so the pager's
     * pages are recreated. Page i is the fragment of tabs[i], created with no arguments, and the
     * tab strip is bound to the same pager with its trace source set.
     */
    @Override
    public void showTags(List<IotCategoryTag> tags) {
        showNormalContent();
        this.tags = tags;
        List<TabItem> tabs = CategoryTabs.buildTagTabs(this.tags);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int i) {
                return tabs.get(i).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }
        });
        tabView
                .setData(tabs)
                .setTraceFrom("首页分类")
                .bindViewPager(viewPager)
                .build();
    }
}
