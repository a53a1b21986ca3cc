/*
 * Hosts the boutique home page as a tab strip above a horizontal ViewPager2. initUi looks up the
 * two views, and the TabListPresenterImpl from createPresenter reports the tab list through
 * showTabs. showTabs turns the list into TabItems via TabFactory, gives the pager an adapter that
 * builds each page fragment on demand, and binds the tab strip to the pager. showNetError hides
 * both views and showNormalContent shows them again, so these callbacks and showTabs all depend on
 * initUi having run first.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.TabListPresenter;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.TabListView;
import com.ximalaya.ting.android.car.business.module.home.boutique.tab.TabListPresenterImpl;
import com.ximalaya.ting.android.car.business.module.home.boutique.model.TabFactory;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

/**
 * @name: BoutiqueFragment
 * @desc: vp->ViewPager2
 */
public class BoutiqueFragment extends CommonCarFragment<TabListPresenter> implements TabListView {

    private CarTabRecyclerView tabView;
    private ViewPager2 viewPager;

    private void initViews() {
        tabView = (CarTabRecyclerView) findViewById(R.id.tab);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
    }

    public static BoutiqueFragment newInstance() {
        Bundle bundle = new Bundle();
        BoutiqueFragment fragment = new BoutiqueFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        initViews();
        initListeners();
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("首页");
        builder.appendSubtitle("精品页");
        return builder.build();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_boutique;
    }

    @Override
    public void showTabs(List<IOTBoutiqueTab> tabs) {
        // Showing normal content first also restores the tab strip and pager if a network error
        // had hidden them.
        showNormalContent();
        // The adapter below captures this list, so both the page count and each page's fragment
        // come from exactly this list.
        final List<TabItem> mTabItems = TabFactory.createTabItems(tabs);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Passing this fragment ties the page fragments to its child fragment manager and
        // lifecycle; each page is built only when the pager asks for its position.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                TabItem tabItem = mTabItems.get(position);
                // Each tab supplies its own page fragment, and no arguments bundle is passed.
                return tabItem.createFragment(null);
            }

            @Override
            public int getItemCount() {
                return mTabItems.size();
            }
        });
        tabView.setData(mTabItems)
                .setTraceFrom("精品页")
                .bindViewPager(viewPager)
                .build();
    }

    @Override
    public void showNetError() {
        super.showNetError();
        tabView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void showNormalContent() {
        super.showNormalContent();
        tabView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    protected TabListPresenter createPresenter() {
        return new TabListPresenterImpl();
    }

    private void initListeners() {

    }
}
