/*
 * Hosts the two coupon pages in a ViewPager2 under a tab strip. The tab list is filled in the
 * constructor and drives both parts: the pager adapter asks each tab for its page and counts its
 * pages from the list, and the CarTabRecyclerView gets the same list and is bound to the pager.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.mvp.presenter.BasePresenter;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon wallet tab of the personal centre: one page of valid coupons and one of expired ones,
 * each a {@link CouponChildFragment}.
 */
public class CouponFragment extends CommonCarFragment {

    /**
     * Filled in the constructor, so it is complete before initUi passes it to the pager and the
     * tab view. Its order is the page order: valid coupons first, expired second.
     */
    private final List<TabItem> tabs = new ArrayList<>();

    public static CouponFragment newInstance() {
        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public CouponFragment() {
        tabs.add(new CouponTab("可使用", true));
        tabs.add(new CouponTab("已失效", false));
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_coupon;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        ViewPager2 viewPager = (ViewPager2) findViewById(R.id.view_pager);
        // FragmentStateAdapter takes this fragment as host, so each page is a child fragment tied
        // to this fragment's lifecycle.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Each call creates a new CouponChildFragment; CouponTab ignores the Bundle passed
                // here.
                return tabs.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }
        });
        CarTabRecyclerView tabView = (CarTabRecyclerView) findViewById(R.id.tab);
        // Starts at position 0, the valid-coupons tab, and traces its taps under the coupon-wallet
        // source name.
        tabView.setData(tabs)
                .setOriginSelectPosition(0)
                .setTraceFrom("个人中心-优惠券包")
                .bindViewPager(viewPager)
                .build();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("个人中心");
        builder.appendSubtitle("优惠券包");
        return builder.build();
    }

    private static class CouponTab implements TabItem {
        private final String title;
        private final boolean usable;

        CouponTab(String title, boolean usable) {
            this.title = title;
            this.usable = usable;
        }

        @Override
        public long getTabId() {
            // Both tabs return the same id, -1.
            return -1;
        }

        @Override
        public CharSequence getTitle() {
            return title;
        }

        @Override
        public Fragment createFragment(Bundle args) {
            // Builds the page from the tab's own usable flag, not from args.
            return CouponChildFragment.newInstance(usable);
        }
    }
}
