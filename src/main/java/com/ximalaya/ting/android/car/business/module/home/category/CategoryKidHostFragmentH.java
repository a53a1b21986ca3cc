/*
 * Shows a kid-mode card as a tab strip over a ViewPager2, one album tab per child metadata of the
 * card. The card arrives in the arguments as a Serializable. initUi builds the tabs and the pages
 * from the same child list, so tab i and page i belong to child i.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.model.MetaAttributeCard;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.ui.util.ViewPagerTuner;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

/**
 * A kid-mode card of the category page: one album tab per child metadata of the card.
 */
public class CategoryKidHostFragmentH extends CommonCarFragment<LifecyclePresenter> {

    /**
     * Read in handleArgs and used by every later step, so the arguments must hold a card under
     * "card".
     */
    private MetaAttributeCard card;

    public static CategoryKidHostFragmentH newInstance(MetaAttributeCard card) {
        Bundle args = new Bundle();
        args.putSerializable("card", card);
        CategoryKidHostFragmentH fragment = new CategoryKidHostFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        card = (MetaAttributeCard) bundle.getSerializable("card");
        // The card's title is the page title and the last part of the logic page title.
        setPageTitle(card.getTitle());
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_category_host;
    }

    /**
     * This page has no presenter, so nothing in it can call getPresenter.
     */
    @Override
    protected LifecyclePresenter createPresenter() {
        return null;
    }

    /**
     * Each page gets its child's category id and the child itself, whose metadata attributes
     * select the albums.
     */
    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        CarTabRecyclerView tabView = findViewById(R.id.tab);
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        ViewPagerTuner.tuneViewPager(viewPager);
        // Tabs and pages are built from this one list, which keeps their positions aligned.
        List<MetaAttributeCard.ChildMetadatas> children = card.getChildMetadatas();
        List<TabItem> tabs = CategoryTabs.buildChildMetaTabs(children);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                Bundle bundle = new Bundle();
                // Each page filters by its child's own category id, not by one id for the whole
                // card.
                bundle.putLong(CommonAlbumListFragmentH.BUNDLE_KEY_BUNDLE_ID, children.get(position).getCategoryId());
                bundle.putSerializable(CommonAlbumListFragmentH.BUNDLE_KEY_META_ATTRIBUTE, children.get(position));
                return tabs.get(position).createFragment(bundle);
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }
        });
        // Tab clicks are traced with "儿童分类" as their source.
        tabView.setData(tabs)
                .setTraceFrom("儿童分类")
                .bindViewPager(viewPager)
                .setOriginSelectPosition(0)
                .build();
    }

    @Override
    public String returnLogicPageTitle() {
        // The logic page title reads 分类, then 儿童, then the card's title.
        TitleBuilder titleBuilder = new TitleBuilder();
        titleBuilder.setMainTitle("分类");
        titleBuilder.appendSubtitle("儿童");
        titleBuilder.appendSubtitle(getPageTitle());
        return titleBuilder.build();
    }
}
