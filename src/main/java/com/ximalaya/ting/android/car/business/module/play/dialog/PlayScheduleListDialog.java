/*
 * Pop-up dialog that shows a radio's schedule as swipeable pages under a tab indicator. The
 * indicator is fed the two tabs declared here, while the ViewPager2 builds its pages from
 * ScheduleTabs.tabs and gives each page its index in a Bundle. On rotation it reapplies one of two
 * prepared ConstraintSets, installs a fresh pager adapter and rebuilds the indicator on the tab
 * that was showing. The root and close clicks go to RootClickListener and CloseClickListener, and
 * both end in dismiss, which also detaches the pager adapter.
 */
package com.ximalaya.ting.android.car.business.module.play.dialog;

import android.app.Activity;
import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayMarker;
import com.ximalaya.ting.android.car.business.module.play.schedule.ScheduleTabs;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class PlayScheduleListDialog extends BasePopDialog implements PlayMarker {

    /**
     * Indicator entries only, with ids 1 and 2 and fixed titles. Their createFragment returns
     * null, and the pager takes its pages from ScheduleTabs.tabs instead.
     */
    private static final List<TabItem> tabs = new ArrayList<TabItem>() {{
        this.add(new TabItem() {
            @Override
            public long getTabId() {
                return 1L;
            }

            @Override
            public CharSequence getTitle() {
                return "昨天";
            }

            @Override
            public Fragment createFragment(Bundle bundle) {
                return null;
            }
        });
        this.add(new TabItem() {
            @Override
            public long getTabId() {
                return 2L;
            }

            @Override
            public CharSequence getTitle() {
                return "今天";
            }

            @Override
            public Fragment createFragment(Bundle bundle) {
                return null;
            }
        });
    }};

    private ViewPager2 viewPager;

    private CarTabRecyclerView tabIndicator;
    private ConstraintLayout contentLayout;
    private ConstraintSet horizontalLayout;
    private ConstraintSet verticalLayout;

    public PlayScheduleListDialog(Activity activity) {
        super(activity, R.style.warming_dialog_normal_style);
    }

    private void setupTabs() {
        // The root backdrop and the close text each get their own listener class, and both dismiss
        // this dialog.
        findViewById(R.id.root).setOnClickListener(new RootClickListener(this));
        findViewById(R.id.tv_close).setOnClickListener(new CloseClickListener(this));
        // Keeps one page on each side of the current one alive, so with two tabs both pages stay
        // created.
        this.viewPager.setOffscreenPageLimit(1);
        // This first adapter is tied to the dialog's lifecycle. Each page gets its position under
        // the key index, and the page count follows ScheduleTabs.tabs, not the local tabs list.
        this.viewPager.setAdapter(new FragmentStateAdapter(((FragmentActivity) mActivity).getSupportFragmentManager(), this.getLifecycle()) {
            @Override
            public Fragment createFragment(int i) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                return ScheduleTabs.tabs.get(i).createFragment(bundle);
            }

            @Override
            public int getItemCount() {
                return ScheduleTabs.tabs.size();
            }

        });
        // A tab tap moves the pager, reselecting a tab does nothing, and the indicator starts on
        // index 1, the tab with id 2.
        tabIndicator.setData(tabs).bindViewPager(viewPager).setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect() {
            @Override
            public void onIndexSelect(int i) {
                viewPager.setCurrentItem(i);
            }

            @Override
            public void onIndexReselect(int i) {

            }
        }).setOriginSelectPosition(1).build();
    }

    private void findViews() {
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        tabIndicator = (CarTabRecyclerView) findViewById(R.id.indicator);
        contentLayout = (ConstraintLayout) findViewById(R.id.content_container);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers a dismiss that comes before findViews has assigned the pager.
        if (this.viewPager != null) {
            this.viewPager.setAdapter(null);
        }

    }

    @Override
    protected int getLayoutId() {
        // Chosen at inflation; later rotations are handled by the constraint sets in
        // onConfigurationChange.
        return ScreenUtils.isLandscape() ? R.layout.fra_schedule_list_horizontal : R.layout.fra_schedule_list_vertical;
    }

    @Override
    protected void init(Activity activity) {
        super.init(activity);
        // initPlayer runs first because it creates the constraint sets that onConfigurationChange
        // applies later, and findViews has to precede setupTabs, which uses the pager and the
        // indicator.
        initPlayer();
        findViews();
        setupTabs();
    }

    @Override
    public void onConfigurationChange() {
        super.onConfigurationChange();

        // Read before anything is rebuilt, so the new indicator can reopen the same tab. For
        // example, a rotation while on index 0 rebuilds with origin 0 instead of the default 1.
        int currentItem = this.viewPager.getCurrentItem();
        // With showRadioScheduleList set, turning to landscape dismisses the dialog, and the rest of
        // this method is skipped.
        if (AppConfig.showRadioScheduleList && ScreenUtils.isLandscape()) {
            dismiss();
            return;
        }
        // Re-constrains the existing root view for the new orientation and swaps the panel
        // background to match.
        if (ScreenUtils.isLandscape()) {
            this.horizontalLayout.applyTo(((ConstraintLayout) mRootView));
            contentLayout.setBackgroundResource(R.drawable.shape_radius_16px_color_1e2124);
        } else {
            this.verticalLayout.applyTo(((ConstraintLayout) mRootView));
            contentLayout.setBackgroundResource(R.drawable.bg_color_1e2124_upper);
        }

        // A fresh adapter replaces the old one. Unlike the one in setupTabs, it is built from the
        // activity, so its fragments follow the activity's fragment manager and lifecycle rather
        // than the dialog's lifecycle.
        this.viewPager.setAdapter(new FragmentStateAdapter((FragmentActivity) mActivity) {
            @Override
            public Fragment createFragment(int i) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                return ScheduleTabs.tabs.get(i).createFragment(bundle);
            }

            @Override
            public int getItemCount() {
                return ScheduleTabs.tabs.size();
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }
        });
        // The indicator is rebuilt against the new adapter with the same tap handling as in
        // setupTabs, starting on the saved currentItem.
        this.tabIndicator.setData(tabs).bindViewPager(this.viewPager).setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect() {
            @Override
            public void onIndexSelect(int i) {
                viewPager.setCurrentItem(i);
            }

            @Override
            public void onIndexReselect(int i) {

            }
        }).setOriginSelectPosition(currentItem).build();
    }

    private void initPlayer() {
        // Each time the dialog is initialised, the shared player is switched to list play mode
        // before the constraint sets for both orientations are cloned from their layout files.
        XmPlayerManager.getInstance(AppContext.getContext()).setPlayMode(PlayMode.PLAY_MODEL_LIST);
        this.horizontalLayout = new ConstraintSet();
        this.verticalLayout = new ConstraintSet();
        this.horizontalLayout.clone(mActivity, R.layout.fra_schedule_list_horizontal);
        this.verticalLayout.clone(mActivity, R.layout.fra_schedule_list_vertical);
    }

}
