/*
 * Hosts the subscription tabs from RequestUtil.getSubscribeTabs in a ViewPager2 linked to a
 * CarTabRecyclerView tab strip. The starting tab comes from the argument "bundle_key_tab_to_show",
 * which is read once and then removed. Two ConstraintSets copied from the inflated layout switch
 * the header between portrait and default placement on start and on each configuration change. No
 * presenter is created.
 */
package com.ximalaya.ting.android.car.business.module.collect;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.collect.contract.SubscribeSimplePresenter;
import com.ximalaya.ting.android.car.business.module.collect.contract.SubscribeSimpleView;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.ui.util.ViewPagerTuner;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;

import java.util.List;

@SuppressLint("ValidFragment")
public class CollectFragmentH extends CommonCarFragment<SubscribeSimplePresenter> implements SubscribeSimpleView {

    private ConstraintLayout container;
    private CarTabRecyclerView tabRecycler;
    /**
     * Index of the tab to start on; 0 when no argument is given.
     */
    private int selectedTab = 0;
    private ConstraintSet defaultConstraints = new ConstraintSet();
    /**
     * Both sets are cloned from the container in initUi; the portrait set is adjusted each time it
     * is applied.
     */
    private ConstraintSet portraitConstraints = new ConstraintSet();

    public static CollectFragmentH newInstance(int block) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_tab_to_show", block);
        CollectFragmentH fragment = new CollectFragmentH();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initUiByCarMode(int mode) {

    }

    private void updateConstraints() {
        if (ScreenUtils.isPortrait()) {
            // Side 1 is ConstraintSet.LEFT and 0 is ConstraintSet.PARENT_ID, so the indicator
            // loses its left margin and the tab strip is centred in the parent.
            portraitConstraints.setMargin(R.id.indicator, 1, 0);
            portraitConstraints.centerHorizontally(R.id.tab, 0);
            portraitConstraints.applyTo(container);
        } else {
            // Restores the constraints exactly as they were first inflated.
            defaultConstraints.applyTo(container);
        }
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle("我的订阅");
        List<TabItem> tabs = RequestUtil.getSubscribeTabs();
        Bundle args = getArguments();
        if (args != null && args.containsKey("bundle_key_tab_to_show")) {
            selectedTab = args.getInt("bundle_key_tab_to_show");
            // The key is removed so a later initUi on the same arguments does not force the tab
            // again.
            args.remove("bundle_key_tab_to_show");
        }
        container = (ConstraintLayout) findViewById(R.id.container);
        // Cloned before any change so both sets start from the inflated layout.
        portraitConstraints.clone(container);
        defaultConstraints.clone(container);
        tabRecycler = (CarTabRecyclerView) findViewById(R.id.tab);
        ViewPager2 viewPager2 = (ViewPager2) findViewById(R.id.view_pager);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        ViewPagerTuner.tuneViewPager(viewPager2);
        viewPager2.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Each page fragment is built from its TabItem with no arguments, when the pager
                // first needs that position.
                return tabs.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }
        });
        tabRecycler.setData(tabs)
                .setTraceFrom("收藏页")
                .bindViewPager(viewPager2)
                .setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect() {
                    @Override
                    public void onIndexSelect(int index) {
                        // Keeps the last chosen tab. setOriginSelectPosition reads it once at
                        // build, so it starts at the requested tab on a fresh fragment.
                        selectedTab = index;
                    }

                    @Override
                    public void onIndexReselect(int index) {

                    }
                }).setOriginSelectPosition(selectedTab)
                .build();
        // Applies the set for the current orientation; onConfigurationChanged reapplies it when
        // the orientation changes.
        updateConstraints();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateConstraints();
    }

    @Override
    protected SubscribeSimplePresenter createPresenter() {
        // No presenter is created for this fragment.
        return null;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_subscribe_horizontal;
    }

    @Override
    public String returnLogicPageTitle() {
        return "我的订阅";
    }
}
