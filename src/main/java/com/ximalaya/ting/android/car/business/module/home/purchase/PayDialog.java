/*
 * Shows a purchase dialog whose tab row and ViewPager2 pages depend on payType, which each
 * constructor sets before calling init: a VIP page, an album page, both, or one album page per
 * bundle in a list of up to three. init clones the landscape and portrait constraint sets, then
 * initViews fills the tabs and pager, then bindClickListeners wires the root and tab listener
 * classes, which reach back into the package-private tab and pager fields. Page-change callbacks
 * restyle the tabs and keep selectedTab current. A payment outcome sent through postPayResult
 * arrives over EventBus in onEvent, which records it and dismisses; dismiss then restarts or
 * resets the purchase guide.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;
import com.ximalaya.ting.android.car.manager.GuidePurchaseUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayDialog extends BasePopDialog {
    /**
     * Set by every constructor before init; initViews branches on it, and only these four codes
     * give the pager an adapter.
     */
    private int payType = 0;//10 单专辑购买, 20 vip购买, 30 vip+单品, 40 单集购买
    /**
     * Passed to PayAlbumSubFragment for types 10 and 30; the first constructor keeps it only when
     * isAlbum is true, so it stays null for type 20.
     */
    private Bundle albumBundle;//改专辑bundle
    /**
     * Used only by type 40: each bundle gives one tab label, read under the key
     * "bundle_key_pay_descrption", and one album page at the same position.
     */
    private List<Bundle> descriptionBundles;//多个专辑bundle
    /**
     * First page shown for types 30 and 40, then overwritten by the page-change callbacks; for
     * example type 101 sets it to 1, so setCurrentItem(1, false) opens the album page.
     */
    private int selectedTab = 0;
    /**
     * Left package-private because the tab listener classes read the labels and move the pager
     * directly.
     */
    TextView firstTab;
    TextView secondTab;
    TextView thirdTab;
    ViewPager2 pager;
    /**
     * Cloned once from both layouts so a rotation can re-apply constraints to the existing views
     * instead of inflating again.
     */
    private ConstraintSet landscapeConstraints;
    private ConstraintSet portraitConstraints;
    /**
     * Written only by onEvent; a dismiss from an outside tap keeps it false, so an active guide is
     * reset rather than restarted.
     */
    private boolean paid = false;

    /**
     * isAlbum true gives type 10 with the bundle kept; false gives type 20 and the bundle is
     * dropped.
     */
    public PayDialog(Activity context, boolean isAlbum, Bundle bundle) {
        super(context, R.style.warming_dialog_normal_style);
        payType = isAlbum?10:20;
        if (isAlbum){
            albumBundle = bundle;
        }
        init(context);
    }

    /**
     * Always type 30; type 100 or any unrecognised value leaves selectedTab at 0, the VIP page.
     */
    public PayDialog(Activity context,int type,Bundle description,Bundle bundle) {
        super(context, R.style.warming_dialog_normal_style);
        payType = 30;
        //100 先显示VIP页, 101 先显示专辑页
        if (type == 100){
            selectedTab = 0;
        }
        if (type == 101){
            selectedTab = 1;
        }
        albumBundle = bundle;
        init(context);
    }

    /**
     * Type 40 keeps the caller's list itself, so getItemCount reads its size at the time the pager
     * asks.
     */
    public PayDialog(Activity context, ArrayList<Bundle> bundles) {
        super(context, R.style.warming_dialog_normal_style);
        payType = 40;
        descriptionBundles = bundles;
        init(context);
    }

    @Override
    protected int getLayoutId() {
        return ScreenUtils.isLandscape()?R.layout.fra_pay_dialog_h:R.layout.fra_pay_dialog_v;
    }

    @Override
    protected void init(Activity context) {
        super.init(context);
        initConstraints();
        initViews();

        bindClickListeners();
    }

    private void initViews() {
        firstTab = findViewById(R.id.tab1);
        secondTab = findViewById(R.id.tab2);
        thirdTab = findViewById(R.id.tab3);
        pager = findViewById(R.id.view_pager);
        // Swiping is off, so pages change only through tab clicks or setCurrentItem.
        pager.setUserInputEnabled(false);
        // One VIP page with one visible tab and no page-change callback, so tab styling stays as
        // the layout sets it.
        if (payType == 20){
            StatisticsManager.trackEvent(19583,"dialogView","payDialogType","只买VIP");
            firstTab.setText("VIP购买");
            firstTab.setVisibility(View.VISIBLE);
            secondTab.setVisibility(View.GONE);
            thirdTab.setVisibility(View.GONE);
            // The cast requires the host activity to be a FragmentActivity; pages live in its
            // fragment manager and follow this dialog's lifecycle.
            pager.setAdapter(new FragmentStateAdapter(((FragmentActivity)mActivity).getSupportFragmentManager(),getLifecycle()) {
                @Override
                public int getItemCount() {
                    return 1;
                }

                @NonNull
                @Override
                public Fragment createFragment(int position) {

                    return PayVipSubFragment.newInstance();
                }
            });
        }
        // Same single-page shape as type 20, but the page is an album purchase built from
        // albumBundle.
        if (payType == 10){
            StatisticsManager.trackEvent(19583,"dialogView","payDialogType","只买专辑");
            firstTab.setText("专辑购买");

            firstTab.setVisibility(View.VISIBLE);
            secondTab.setVisibility(View.GONE);
            thirdTab.setVisibility(View.GONE);
            pager.setAdapter(new FragmentStateAdapter(((FragmentActivity)mActivity).getSupportFragmentManager(),getLifecycle()) {
                @Override
                public int getItemCount() {
                    return 1;
                }

                @NonNull
                @Override
                public Fragment createFragment(int position) {

                    return PayAlbumSubFragment.newInstance(albumBundle);
                }
            });
        }

        if (payType == 30){
            StatisticsManager.trackEvent(19583,"dialogView","payDialogType","购买VIP和购买专辑");
            //第三种类型，有vip + 一个单品
            firstTab.setText("6元开会员畅听");
            firstTab.setVisibility(View.VISIBLE);
            secondTab.setText("直接购买专辑");
            secondTab.setVisibility(View.VISIBLE);
            thirdTab.setVisibility(View.GONE);
            // Page 0 is VIP and page 1 the album, matching the first and second tabs that
            // Tab1ClickListener and Tab2ClickListener select.
            pager.setAdapter(new FragmentStateAdapter(((FragmentActivity)mActivity).getSupportFragmentManager(),getLifecycle()) {
                @Override
                public int getItemCount() {
                    return 2;
                }

                @NonNull
                @Override
                public Fragment createFragment(int position) {
                    if(position == 0){
                        return PayVipSubFragment.newInstance();
                    }else{
                        return PayAlbumSubFragment.newInstance(albumBundle);
                    }
                }
            });
            // Registered before setCurrentItem, so a start on page 1 already restyles both tabs
            // and stores the position.
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    selectedTab = position;
                    if (position == 0){
                        firstTab.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_pay_dialog_tab_selected));
                        firstTab.setTextColor(ResourceUtils.getColor(R.color.white));
                        secondTab.setBackground(null);
                        secondTab.setTextColor(ResourceUtils.getColor(R.color.white_sixty));
                    }else{
                        firstTab.setBackground(null);
                        firstTab.setTextColor(ResourceUtils.getColor(R.color.white_sixty));
                        secondTab.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_pay_dialog_tab_selected));
                        secondTab.setTextColor(ResourceUtils.getColor(R.color.white));
                    }
                }
            });
            pager.setCurrentItem(selectedTab,false);
        }

        if (payType == 40){
            StatisticsManager.trackEvent(19583,"dialogView","payDialogType","单集购买");
            //maxsize = 3
            if (descriptionBundles.size()==1){
                firstTab.setText(descriptionBundles.get(0).getString("bundle_key_pay_descrption"));
                firstTab.setVisibility(View.VISIBLE);
                secondTab.setVisibility(View.GONE);
                thirdTab.setVisibility(View.GONE);
            }else if (descriptionBundles.size()==2){
                firstTab.setText(descriptionBundles.get(0).getString("bundle_key_pay_descrption"));
                firstTab.setVisibility(View.VISIBLE);
                secondTab.setText(descriptionBundles.get(1).getString("bundle_key_pay_descrption"));
                secondTab.setVisibility(View.VISIBLE);
                thirdTab.setVisibility(View.GONE);
            }else if (descriptionBundles.size()==3){
                firstTab.setText(descriptionBundles.get(0).getString("bundle_key_pay_descrption"));
                firstTab.setVisibility(View.VISIBLE);
                secondTab.setText(descriptionBundles.get(1).getString("bundle_key_pay_descrption"));
                secondTab.setVisibility(View.VISIBLE);
                thirdTab.setText(descriptionBundles.get(2).getString("bundle_key_pay_descrption"));
                thirdTab.setVisibility(View.VISIBLE);
            }

            // Page count follows the list size and page i gets bundle i, so tab i and page i
            // describe the same item.
            pager.setAdapter(new FragmentStateAdapter(((FragmentActivity)mActivity).getSupportFragmentManager(),getLifecycle()) {
                @Override
                public int getItemCount() {
                    return descriptionBundles.size();
                }

                @NonNull
                @Override
                public Fragment createFragment(int position) {
                    return PayAlbumSubFragment.newInstance(descriptionBundles.get(position));
                }
            });
            // The type 30 callback extended to three tabs; the final branch covers position 2.
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    selectedTab = position;
                    if (position == 0){
                        firstTab.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_pay_dialog_tab_selected));
                        firstTab.setTextColor(ResourceUtils.getColor(R.color.white));
                        secondTab.setBackground(null);
                        secondTab.setTextColor(ResourceUtils.getColor(R.color.white_sixty));
                        thirdTab.setBackground(null);
                        thirdTab.setTextColor(ResourceUtils.getColor(R.color.white_sixty));
                    }else if (position == 1){
                        firstTab.setBackground(null);
                        firstTab.setTextColor(ResourceUtils.getColor(R.color.white_sixty));
                        secondTab.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_pay_dialog_tab_selected));
                        secondTab.setTextColor(ResourceUtils.getColor(R.color.white));
                        thirdTab.setBackground(null);
                        thirdTab.setTextColor(ResourceUtils.getColor(R.color.white_sixty));
                    }else {
                        firstTab.setBackground(null);
                        firstTab.setTextColor(ResourceUtils.getColor(R.color.white_sixty));
                        secondTab.setBackground(null);
                        secondTab.setTextColor(ResourceUtils.getColor(R.color.white_sixty));
                        thirdTab.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_pay_dialog_tab_selected));
                        thirdTab.setTextColor(ResourceUtils.getColor(R.color.white));
                    }
                }
            });
            // selectedTab is still 0 for this constructor, so the first item opens.
            pager.setCurrentItem(selectedTab,false);
        }


    }

    /**
     * A tap on the root dismisses the dialog; each tab's listener jumps to the page at its own
     * index.
     */
    private void bindClickListeners() {
        // registerIfNeeded is also called from initConstraints; either way onEvent can then
        // receive PayResultEvent until dismiss unregisters.
        EventBusHelper.registerIfNeeded(this);
        //点击空白处关闭弹窗
        findViewById(R.id.root).setOnClickListener(new RootClickListener(this));
        firstTab.setOnClickListener(new Tab1ClickListener(this));
        secondTab.setOnClickListener(new Tab2ClickListener(this));
        thirdTab.setOnClickListener(new Tab3ClickListener(this));
    }

    /**
     * Both sets must exist before onConfigurationChange runs, since it applies one without a null
     * check.
     */
    private void initConstraints() {
        EventBusHelper.registerIfNeeded(this);
        landscapeConstraints = new ConstraintSet();
        landscapeConstraints.clone(mActivity,R.layout.fra_pay_dialog_h);
        portraitConstraints = new ConstraintSet();
        portraitConstraints.clone(mActivity,R.layout.fra_pay_dialog_v);
    }

    @Override
    public void onConfigurationChange() {
        super.onConfigurationChange();
        if (ScreenUtils.isLandscape()){
            landscapeConstraints.applyTo((ConstraintLayout) mRootView);
        }else {
            portraitConstraints.applyTo((ConstraintLayout) mRootView);
        }
    }

    @Override
    public boolean initWhenConstruct() {
        return false;
    }

    /**
     * Private, so results can only be sent through postPayResult.
     */
    private static class PayResultEvent{
        boolean paid;

        public PayResultEvent(boolean paid) {
            this.paid = paid;
        }
    }
    /**
     * Lets a purchase page report its outcome without a reference to the dialog; every PayDialog
     * registered at that moment receives it.
     */
    public static void postPayResult(boolean paid){
        EventBusHelper.post(new PayResultEvent(paid));
    }
    /**
     * Delivered on the main thread because the handler dismisses the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayResultEvent event){
        paid = event.paid;
        this.dismiss();
    }

    @Override
    public void dismiss() {
        EventBusHelper.unregisterIfNeeded(this);
        if (GuidePurchaseUtil.isGuideActive()) {
            if (paid){
                // Posted instead of called so the guide starts after this dismiss, including
                // super.dismiss, has finished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        GuidePurchaseUtil.startGuide();
                    }
                });
            }else {
                // An unpaid close, from an outside tap or a false result, resets the guide at
                // once.
                GuidePurchaseUtil.resetGuide();
            }
        }
        // pager is null if dismiss runs before initViews has assigned it; the adapter is cleared
        // before the base dismiss.
        if (pager != null){
            pager.setAdapter(null);
        }
        super.dismiss();
    }
}
