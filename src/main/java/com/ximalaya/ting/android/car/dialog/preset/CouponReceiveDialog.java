/*
 * Shows a coupon activity's title, logo, picture and coupon list in a pop-up with two states:
 * receive (FRAME_1) and go-use (FRAME_2). Both constructors set stateFlag and call init. They then
 * call setUpContent, which clones four constraint sets, builds the adapter and transition, finds
 * views and binds clicks. Clicks pass through AspectJ join points to handleClick. In FRAME_1 the
 * button calls receiveCoupon, whose success callback animates the root layout into the FRAME_2
 * constraints through switchToUseState. In FRAME_2 the button routes to the activity's link.
 * stateFlag is shared by getLayoutId, initViews, handleClick and onConfigurationChange, and
 * compareTo orders the pop by priority, then sortOrder.
 */
package com.ximalaya.ting.android.car.dialog.preset;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import aspect.AspectManager;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.model.CouponReceiveMultiItem;
import com.ximalaya.ting.android.car.business.module.home.mine.adapter.CouponReceiveAdapter;
import com.ximalaya.ting.android.car.business.module.home.mine.presenter.LoginPresenter;
import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;
import com.ximalaya.ting.android.car.ui.popup.PopItem;
import com.ximalaya.ting.android.car.ui.popup.PopManager;
import com.ximalaya.ting.android.car.router.UriRouter;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.carbusiness.remote.CustomActivityApi;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class CouponReceiveDialog extends BasePopDialog implements View.OnClickListener {
    private final static String TAG = CouponReceiveDialog.class.getSimpleName();
    private Callback listener;


    /**
     * Created on the first showProgressDialog call and reused afterwards; hideProgressDialog only
     * hides it, so the same instance comes back.
     */
    private AutoDismissTipDialog progressDialog;
    //背景阴影
    private View shadowView;
    private CarImageView logoView;
    private TextView titleText;
    private RecyclerView recyclerView;
    private ImageView actionButton;
    private View closeIcon;

    private CouponReceiveAdapter adapter;

    /**
     * Supplies the title, image paths, coupon list, id and router; buildItems calls size() on its
     * coupon list, so a null list throws during construction.
     */
    private IotCustomizedActivityBean activityBean;

    /**
     * 布局切换动画
     */
    private TransitionSet transitionSet = new TransitionSet();

    /**
     * Each set is cloned from one of the four layouts, so applying it rearranges the already
     * inflated root view without inflating again.
     */
    private ConstraintSet portraitFrame1Constraints = new ConstraintSet();
    private ConstraintSet portraitFrame2Constraints = new ConstraintSet();
    private ConstraintSet landscapeFrame1Constraints = new ConstraintSet();
    private ConstraintSet landscapeFrame2Constraints = new ConstraintSet();

    private static final int FRAME_1 = 1;
    private static final int FRAME_2 = 2;

    // FRAME_1：领取状态，FRAME_2：去使用状态
    private int stateFlag = FRAME_1;

    private CarImageView backgroundImage;
    private TextView actionText;
    /**
     * Tie-breaker in compareTo between coupon dialogs of equal priority; stays 0 unless
     * setSortOrder is called.
     */
    private int sortOrder;

    private LoginService loginService = ModuleRegistry.getModule(LoginService.class);


    /**
     * Always opens in the receive state.
     */
    public CouponReceiveDialog(Activity context, IotCustomizedActivityBean bean){
        super(context, R.style.warming_dialog_normal_style);
        activityBean = bean;
        stateFlag = FRAME_1;
        Log.i(TAG, "CouponReceiveDialog/CouponReceiveDialog: set " + stateFlag);
        init(context);
        setUpContent(context) ;
    }

    /**
     * Passing true opens straight in the go-use state, with the FRAME_2 layout and the "去使用"
     * label.
     */
    public CouponReceiveDialog(Activity context, IotCustomizedActivityBean bean, boolean needSecondFrame){
        super(context, R.style.warming_dialog_normal_style);
        activityBean = bean;
        stateFlag = needSecondFrame ? FRAME_2 : FRAME_1;
        Log.i(TAG, "CouponReceiveDialog/CouponReceiveDialog: set " + stateFlag);
        init(context);
        setUpContent(context) ;
    }


    private void bindClickListeners() {
        shadowView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        StatisticsManager.trackEvent(13083,"dialogView");
        // The listener is optional; with none set, only the tracking event happens.
        if (listener == null) return;
        listener.onShow();
    }

    /**
     * ============================事件响应=============================
     */


    private void receiveCoupon() {

        // When logged out, system pops are removed, and onCancel and dismiss run only if a
        // listener is set; without one the dialog stays open and no request is made.
        if (!loginService.isLogin()) {
            PopManager.getInstance().removeSystemPops();
            if (listener != null) {
                listener.onCancel();
                dismiss();
            }
            return;
        }
        // Shown before the request; both callbacks hide it again.
        showProgressDialog("正在领取优惠券");
        CustomActivityApi.getActivityContent(activityBean.getId(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideProgressDialog();
                // The response string is ignored; any success moves the dialog to FRAME_2 and then
                // posts the refresh event.
                switchToUseState();
                LoginPresenter.postRefreshEvent();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                hideProgressDialog();
                // The dialog stays in FRAME_1, so the same button can retry the request.
                ToastUtil.showToast("领取失败，请重试");
            }
        });
    }

    private void goToUse() {
        // All queued pops are cleared before dismissing, and routing happens after, so nothing
        // else pops up over the target page.
        PopManager.getInstance().clear();
        dismiss();
        UriRouter.route(activityBean.getRouter(), "优惠券弹框");
    }

    @Override
    public void dismiss() {
        // Every dismiss path reports onDismiss, including the close icon, goToUse and the
        // logged-out branch of receiveCoupon, where onCancel comes first.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        Log.i(TAG, "CouponReceiveDialog/getLayoutId:" + "stateFlag = " + " " + stateFlag);
        // The layout depends on both state and orientation; for example, stateFlag 2 in landscape
        // gives popup_coupon_receive_frame_2_h.
        if (stateFlag == FRAME_1) {
            return ScreenUtils.isLandscape() ? R.layout.popup_coupon_receive_frame_1_h : R.layout.popup_coupon_receive_frame_1_v;
        } else {
            return ScreenUtils.isLandscape() ? R.layout.popup_coupon_receive_frame_2_h : R.layout.popup_coupon_receive_frame_2_v;
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Builds the execution join point from ajc$tjp_0, lets PluginAgent record the click, then
        // hands AspectManager an OnClickClosure holding this, v and the join point; handleClick
        // runs when that closure's run is called.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(
                new OnClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // 点击事件的实际处理，由 OnClickClosure 在切面中回调
    static final void handleClick(CouponReceiveDialog dialog, View v, JoinPoint joinPoint) {
        // Dispatches by view id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.shadow:
                // Tapping the shadow only hides it; the dialog stays open.
                dialog.shadowView.setVisibility(View.GONE);
                break;
            case R.id.icon_close:

                StatisticsManager.trackEvent(13085,"dialogClick");
                dialog.dismiss();
                break;
            case R.id.button:
                if (dialog.stateFlag == FRAME_1) {
                    StatisticsManager.trackEvent(13084,"dialogClick");
                    dialog.receiveCoupon();
                    // The trace data is rebound to "去使用" right after the request starts, before
                    // its result arrives.
                    AutoTraceHelper.bindData(dialog.actionButton, "", "", dialog.activityBean.setTrace("去使用"));
                } else {
                    // stateFlag becomes FRAME_2 only in switchToUseState or the three-argument
                    // constructor, so this branch opens the activity's router target.
                    dialog.goToUse();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static parts for the two join points: the first describes onClick, the second the progress
     * dialog's show call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Filled at class load, so the static parts exist before any onClick or showProgressDialog
        // uses them.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CouponReceiveDialog.java", CouponReceiveDialog.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.pop.dialog.CouponReceiveDialog",
                "android.view.View", "v", "", "void"), 240);
        ajc$tjp_1 = factory.makeSJP(JoinPoint.METHOD_CALL, factory.makeMethodSig("1", "show", "com.ximalaya.ting.android.car.business.module.pop.dialog.ProgressDialog",
                "", "", "", "void"), 399);
    }

    @Override
    public void onConfigurationChange() {
        super.onConfigurationChange();
        // Reapplies the set matching the new orientation and current state to mRootView; the cast
        // needs the root of all four layouts to be a ConstraintLayout.
        if (ScreenUtils.isLandscape()) {
            switch (stateFlag) {
                case FRAME_1:
                    landscapeFrame1Constraints.applyTo((ConstraintLayout) mRootView);
                    break;
                case FRAME_2:
                    landscapeFrame2Constraints.applyTo((ConstraintLayout) mRootView);
                    break;
            }
        } else {
            switch (stateFlag) {
                case FRAME_1:
                    portraitFrame1Constraints.applyTo((ConstraintLayout) mRootView);
                    break;
                case FRAME_2:
                    portraitFrame2Constraints.applyTo((ConstraintLayout) mRootView);
                    break;
            }
        }
    }

    /**
     * ==============================准备好弹窗内容============================
     */

    @Override
    public void showProgressDialog(String message) {
        // When the progress dialog is already visible, the new message is not applied.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new AutoDismissTipDialog(mActivity);
        }
        AutoDismissTipDialog dialog = progressDialog;
        dialog.setMessage(message);
        // afterDialogShow sits in finally, so PluginAgent is told even if show throws.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, dialog);
        try {
            dialog.show();
        } finally {
            PluginAgent.aspectOf().afterDialogShow(joinPoint);
        }
    }

    private void buildItemsAndTransitions(Activity activity) {
        // applyTo later works by view id, so the four layouts need the same ids for switching
        // between them to work.
        landscapeFrame1Constraints.clone(activity, R.layout.popup_coupon_receive_frame_1_h);
        landscapeFrame2Constraints.clone(activity, R.layout.popup_coupon_receive_frame_2_h);
        portraitFrame1Constraints.clone(activity, R.layout.popup_coupon_receive_frame_1_v);
        portraitFrame2Constraints.clone(activity, R.layout.popup_coupon_receive_frame_2_v);
        // Ordering 1 is sequential: the fade-out runs first, then the nested set (ordering 0,
        // together) moves bounds and fades in at the same time.
        transitionSet
                .setOrdering(1)
                .addTransition(new Fade(Fade.OUT))
                .addTransition(new TransitionSet()
                        .setOrdering(0)
                        .addTransition(new ChangeBounds())
                        .addTransition(new Fade(Fade.IN)))
                .addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {

                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        // Runs once the FRAME_2 animation ends; the label changes only now, not
                        // when the constraints are applied.
                        if (actionText != null) {
                            actionText.setText("去使用");

                        }
                        if (activityBean != null && activityBean.getCoupons() != null) {
                            // The shadow shows only for two or more coupons: one coupon hides it,
                            // three show it; initViews uses the same rule.
                            if (activityBean.getCoupons().size() < 2) {
                                if (shadowView != null) {
                                    shadowView.setVisibility(View.GONE);
                                }
                            } else {
                                if (shadowView != null) {
                                    shadowView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
        // Built here so initViews can attach it to the RecyclerView.
        adapter = new CouponReceiveAdapter(buildItems(activityBean.getCoupons()));
    }

    private void initViews(Activity activity) {
        logoView = findViewById(R.id.logo);
        backgroundImage = (CarImageView) findViewById(R.id.scroller_top);
        actionButton = (ImageView) findViewById(R.id.button);
        closeIcon = findViewById(R.id.icon_close);
        shadowView = findViewById(R.id.shadow);
        titleText = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recyclerview);
        actionText = findViewById(R.id.tv_button);
        // These calls read activityBean without a null check, so the bean must be non-null.
        titleText.setText(activityBean.getTitle());
        // The logo radius dimension is truncated to an int; the background image uses a pixel size
        // and rounds only its top corners.
        logoView.loadNetRes(activityBean.getLogoPath())
                .radius((int) activity.getResources().getDimension(R.dimen.size_2px))
                .build();
        backgroundImage.loadNetRes(activityBean.getPicPath())
                .radius(ResourceUtils.getDimensionPixelSize(R.dimen.size_6px))
                .roundTop()
                .build();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The label follows the starting state; switchToUseState changes it later through the
        // transition listener.
        actionText.setText(stateFlag == FRAME_1 ? "立即领取" : "去使用");
        Log.i(TAG, "CouponReceiveDialog/initView: " + "stateFlag = " + stateFlag);
        // Shadow visibility is set here only when opening in FRAME_2; in FRAME_1 it keeps the
        // layout's own setting.
        if (stateFlag == FRAME_2) {

            if (activityBean != null && activityBean.getCoupons() != null) {
                if (activityBean.getCoupons().size() < 2) {
                    if (shadowView != null) {
                        shadowView.setVisibility(View.GONE);
                    }
                } else {
                    if (shadowView != null) {
                        shadowView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        AutoTraceHelper.bindData(actionButton, "", "",
                stateFlag == FRAME_1 ? activityBean : activityBean.setTrace("去使用"));
    }

    @Override
    public boolean initWhenConstruct() {
        // Returns false; the constructors call init and setUpContent themselves.
        return false;
    }

    /**
     * Order matters: initViews needs the adapter from the first step, and bindClickListeners needs
     * the views found by initViews.
     */
    protected void setUpContent(Activity activity) {
        buildItemsAndTransitions(activity);
        initViews(activity);
        bindClickListeners();
    }

    @Override
    public int getPopId() {
        return 1;
    }

    @Override
    public int getPriority() {
        return 6;
    }

    @Override
    public int compareTo(PopItem other) {
        // Two coupon dialogs of equal priority are ordered by ascending sortOrder; any other pop
        // of equal priority compares as 0.
        if (getPriority() == other.getPriority() &&
                other instanceof CouponReceiveDialog) {
            return Integer.compare(sortOrder, ((CouponReceiveDialog) other).getSortOrder());
        }
        // Equal to comparing this priority against the other's, so lower priority sorts first:
        // this 6 against another 3 gives compare(3, 6) = -1, times -1 = 1.
        return Integer.compare(other.getPriority(), getPriority()) * -1;
    }

    /**
     * ==============================一些setters and getters================================
     */
    public CouponReceiveDialog setListener(Callback listener) {
        // Returns this so setters can be chained after construction.
        this.listener = listener;
        return this;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public CouponReceiveDialog setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    /**
     * =============================辅助方法============================
     */
    private List<CouponReceiveMultiItem> buildItems(List<IOTCouponInfo> activityInfoList) {
        List<CouponReceiveMultiItem> multiItemList = new ArrayList<>();
        // The first item carries the coupon count, followed by one item per coupon; three coupons
        // give four items.
        multiItemList.add(new CouponReceiveMultiItem(activityInfoList.size()));
        for (IOTCouponInfo activityInfo : activityInfoList) {
            multiItemList.add(new CouponReceiveMultiItem(activityInfo));
        }
        return multiItemList;
    }


    /**
     * onShow comes from show, onCancel only from a logged-out receive attempt, and onDismiss from
     * every dismiss.
     */
    public interface Callback {
        void onShow();

        void onCancel();

        void onDismiss();
    }

    public void switchToUseState(){
        // Starting the delayed transition before applyTo makes the constraint change animate with
        // transitionSet instead of jumping.
        TransitionManager.beginDelayedTransition((ConstraintLayout) mRootView, transitionSet);
        if (ScreenUtils.isLandscape()) {
            landscapeFrame2Constraints.applyTo((ConstraintLayout) mRootView);
        } else {
            portraitFrame2Constraints.applyTo((ConstraintLayout) mRootView);
        }
        // In the go-use state, any scroll movement or scroll state change hides the shadow.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                shadowView.setVisibility(View.GONE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                shadowView.setVisibility(View.GONE);
            }
        });
        // Set last, so the next button click goes to goToUse and later configuration changes
        // reapply the FRAME_2 sets.
        stateFlag = FRAME_2;
    }
}
