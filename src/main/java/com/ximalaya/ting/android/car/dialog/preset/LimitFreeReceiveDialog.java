/*
 * Shows a limited-free gift popup for one customized activity and lets the user claim its gifts.
 * The constructor stores the activity bean and clones horizontal and vertical ConstraintSets from
 * the two layouts. It then builds the gift adapter, sends a view event, finds views and binds
 * clicks. On rotation the ConstraintSet for the new orientation is applied to the root, and the
 * adapter, grid columns and spacing are bound again. A claim click calls the claim API when logged
 * in; otherwise it clears system pops and hands off to the listener, which also hears every show
 * and dismiss.
 */
package com.ximalaya.ting.android.car.dialog.preset;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.common.widget.decoration.GridSpaceDecoration;
import com.ximalaya.ting.android.car.business.model.LimiteFreeReceiveMultiItem;
import com.ximalaya.ting.android.car.business.module.home.mine.adapter.LimitFreeReceiveAdapter;
import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;
import com.ximalaya.ting.android.car.ui.popup.PopItem;
import com.ximalaya.ting.android.car.ui.popup.PopManager;
import com.ximalaya.ting.android.car.dialog.control.DialogStaticConst;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.remote.CustomActivityApi;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.pay.gift.IOTGift;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 限时免费弹窗
 */
public class LimitFreeReceiveDialog extends BasePopDialog implements View.OnClickListener {
    private TransitionSet transitionSet = new TransitionSet();
    private ConstraintSet verticalConstraints = new ConstraintSet();
    private ConstraintSet horizontalConstraints = new ConstraintSet();
    private ImageView confirmButton;
    private View closeIcon;
    private TextView titleView, subTitleView;
    private RecyclerView recyclerView;
    private LimitFreeReceiveAdapter adapter;
    private GridSpaceDecoration largeItemDecoration, smallItemDecoration;
    private AutoDismissTipDialog progressDialog;
    private LoginService userService = ModuleRegistry.getModule(LoginService.class);

    /**
     * Two of these dialogs with equal priority are ordered by ascending sortOrder. Any other case
     * compares this priority with the other's, because compare(other, this) * -1 has the sign of
     * compare(this, other). For example, this 6 against another at 3 gives compare(3, 6) = -1,
     * times -1 = 1, so this sorts after. Equal priority with a different PopItem type returns 0.
     */
    @Override
    public int compareTo(PopItem other) {
        if (getPriority() == other.getPriority()
                && other instanceof LimitFreeReceiveDialog) {
            LimitFreeReceiveDialog simPopItem = (LimitFreeReceiveDialog) other;
            return Integer.compare(sortOrder, simPopItem.getSortOrder());
        }
        return Integer.compare(other.getPriority(), getPriority()) * -1;
    }

    public interface LimitedFreeDialogListener{
        /**
         * 弹窗显示
         */
        public void onShow();

        /**
         * 点击领取
         */
        public void onReceive();

        /**
         * 弹窗关闭
         */
        public void onDismiss();
    }

    private LimitedFreeDialogListener listener;
    IotCustomizedActivityBean activityBean;
    /**
     * Defaults to 0 and only breaks ties between LimitFreeReceiveDialogs of equal priority in
     * compareTo.
     */
    private int sortOrder;

    /**
     * activityBean must not be null, because initLayoutSets reads its gift list without a check.
     * Field initializers such as the ConstraintSets have already run when initDialog is called
     * here, and findViewById assumes the base class has already inflated getLayoutId().
     */
    public LimitFreeReceiveDialog(@NonNull Activity context,IotCustomizedActivityBean activityBean) {
        super(context,R.style.warming_dialog_normal_style);
        this.activityBean = activityBean;
        initDialog(context);
    }

    /**
     * mRootView must be a ConstraintLayout for the cast. The view is not inflated again, so the
     * constraints cloned from the other orientation's layout are applied by view id. The views are
     * then found again and the adapter, column count, decoration and listeners are re-bound.
     */
    @Override
    public void onConfigurationChange() {
        super.onConfigurationChange();
        if (ScreenUtils.isLandscape()) {
            horizontalConstraints.applyTo((ConstraintLayout) mRootView);
        } else {
            verticalConstraints.applyTo((ConstraintLayout) mRootView);
        }
        initViews(getOwnerActivity());
        bindClickListeners();

    }
    private void initViews(Activity context) {
        confirmButton = (ImageView) findViewById(R.id.button);
        closeIcon = findViewById(R.id.icon_close);
        titleView = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recyclerview);
        TextView textView = findViewById(R.id.tv_button);

        subTitleView = findViewById(R.id.sub_title);
        // A null bean leaves the title and subtitle at whatever the layout holds, instead of
        // failing here.
        if(activityBean!=null){
            subTitleView.setText(activityBean.getCopywriting());
            titleView.setText(activityBean.getTitle());
        }

        // The adapter built once in initLayoutSets is reattached on every call, so rotation does
        // not rebuild the gift list.
        recyclerView.setAdapter(adapter);

        // 根据横竖屏调整 recyclerview 的 layout manager
        if (ScreenUtils.isLandscape()) {
            // Landscape uses 3 columns and portrait uses 2; both decorations use size_10px spacing
            // on both axes.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            // 替换间距装饰器
            if (largeItemDecoration == null) {
                largeItemDecoration = new GridSpaceDecoration(
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_10px),
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_10px)
                );
            }
            // The portrait decoration is removed before the landscape one is added, so switching
            // orientation does not stack both spacings. On the first call the other decoration may
            // still be null.
            recyclerView.removeItemDecoration(smallItemDecoration);
            recyclerView.addItemDecoration(largeItemDecoration);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context,2));
            if (smallItemDecoration == null) {
                smallItemDecoration = new GridSpaceDecoration(
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_10px),
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_10px)
                );
            }
            recyclerView.removeItemDecoration(largeItemDecoration);
            recyclerView.addItemDecoration(smallItemDecoration);

        }
    }

    private void bindClickListeners() {
        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        // Chosen only at inflation time. Later rotations keep this view and swap constraints, so
        // both layouts need the same view ids.
        return ScreenUtils.isLandscape() ? R.layout.popup_limit_free_receive_frame_1_h
                : R.layout.popup_limit_free_receive_frame_1_v;
    }

    @Override
    public void onClick(View v) {
        // The close icon sends event 25908 with the page and, if the bean is present, the gift id,
        // then dismisses. Dismissing also fires listener.onDismiss.
        switch (v.getId()) {
            case R.id.button:// 点击领取
                receiveGift();
                break;
            case R.id.icon_close:// 点击关闭按钮
                StatisticsManager.trackEvent(25908, "dialogClick", new HashMap<String, String>(){{
                    put("currPage", "limit_free_dialog");
                    if(activityBean!=null){
                        put("giftId",activityBean.getId()+"");
                    }
                }});
                dismiss();
                break;
        }
    }

    /**
     * Event 25907 is sent before the login check, so it counts every claim click. The logged-in
     * path reads activityBean.getId() without a null check.
     */
    private void receiveGift() {
        StatisticsManager.trackEvent(25907, "dialogClick", new HashMap<String, String>(){{
            put("currPage", "limit_free_dialog");
            if(activityBean!=null){
                put("giftId",activityBean.getId()+"");
            }
        }});

        // 判断是否已登录
        if (userService.isLogin()) {
            showProgressDialog("正在领取限时免费听");
            CustomActivityApi.getActivityContent(activityBean.getId(), new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // On success every queued popup is cleared and this dialog closes. The user is
                    // then sent to collect page index 0, and DialogStaticConst.showActivity is set
                    // for code that reads it later.
                    PopManager.getInstance().clear();
                    dismiss();
                    ToastUtil.showToast("领取成功，请在专辑订阅页进行收听");
                    hideProgressDialog();
                    openSubscribePage();
                    DialogStaticConst.showActivity = true;
                }

                @Override
                public void onError(ErrorResponse error) {
                    // On failure only the spinner is hidden and the server message is toasted; the
                    // dialog stays open, so the user can tap again.
                    hideProgressDialog();
                    ToastUtil.showToast(error.getMessage());
                }
            });
        } else {
            // When not logged in, system pops are removed first. onReceive and dismiss run only
            // when a listener is set, so without a listener the dialog stays open.
            PopManager.getInstance().removeSystemPops();
            if (listener != null) {
                listener.onReceive();
                dismiss();
            }
        }
    }

    private void openSubscribePage() {
        FragmentUtils.showCollect(0);
    }

    /**
     * Every close path goes through here, so onDismiss also follows onReceive and a successful
     * claim.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Event 13083 is sent on each show, whether or not a listener is set.
        StatisticsManager.trackEvent(13083, "dialogView");

        if (listener == null) {
            return;
        }
        listener.onShow();
    }

    @Override
    public void showProgressDialog(String loadingText) {
        // A second call while the spinner is showing is ignored, so its text is not replaced.
        if (progressDialog != null && progressDialog.isShowing()) {
            // already show progress dialog
            return;
        }

        if (progressDialog == null) {
            // Created once on first use, bound to mActivity, and reused afterwards.
            progressDialog = new AutoDismissTipDialog(mActivity);
        }
        progressDialog.setMessage(loadingText);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Both ConstraintSets are cloned up front, so a rotation can switch layouts without inflating
     * again. The adapter is built here because initViews attaches it, and event 25899 is sent once
     * per dialog instance.
     */
    private void initLayoutSets(Activity context) {
        horizontalConstraints.clone(context, R.layout.popup_limit_free_receive_frame_1_h);
        verticalConstraints.clone(context, R.layout.popup_limit_free_receive_frame_1_v);
        // 先淡出，再同时移动并淡入
        transitionSet.setOrdering(1).addTransition(new Fade(2))
                .addTransition(new TransitionSet()
                        .setOrdering(0)
                        .addTransition(new ChangeBounds())
                        .addTransition(new Fade(1)))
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

                    }
                });
        adapter = new LimitFreeReceiveAdapter(toMultiItems(activityBean.getGiftList()));
        StatisticsManager.trackEvent(25899, "dialogView",new HashMap<String, String>(){{
            put("currPage", "limit_free_dialog");
        }});
    }

    /**
     * Order matters: initLayoutSets creates the adapter that initViews attaches, and
     * bindClickListeners needs the views that initViews finds.
     */
    protected void initDialog(Activity context) {
        initLayoutSets(context);
        initViews(context);
        bindClickListeners();

    }


    /**
     * A null gift list gives an empty list; otherwise each gift is wrapped one-to-one in the same
     * order.
     */
    private List<LimiteFreeReceiveMultiItem> toMultiItems(List<IOTGift> iotGifts) {
        List<LimiteFreeReceiveMultiItem> res = new ArrayList<>();
        if(iotGifts!=null) {
            for (IOTGift iotGift : iotGifts) {
                res.add(new LimiteFreeReceiveMultiItem(iotGift));
            }
        }
        return res;
    }

    @Override
    public int getPriority() {
        return 6;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Returns this for chaining; the value only changes how compareTo orders dialogs of this type.
     */
    public LimitFreeReceiveDialog setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    /**
     * A null listener disables show, dismiss and not-logged-in receive notifications; it also
     * makes the not-logged-in claim click leave the dialog open.
     */
    public LimitFreeReceiveDialog setListener(LimitedFreeDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getPopId() {
        return 1;
    }
}
