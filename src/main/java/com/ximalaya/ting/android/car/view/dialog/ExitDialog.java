/*
 * Pop-up exit dialog with three buttons: cancel dismisses it, the middle button dismisses it and
 * goes home via FragmentUtils.goHome, and confirm switches the player to list-loop play mode,
 * calls AppExitUtils.exit and then dismisses it. The layout is picked by orientation when the
 * dialog is built. After that, onConfigurationChange re-applies one of two ConstraintSets cached
 * in init to the same views. A flag set by hideMiddleButton keeps the middle button hidden across
 * those re-applies.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.device.AppExitUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class ExitDialog extends BasePopDialog implements View.OnClickListener {
    private static final String TAG = ExitDialog.class.getSimpleName();

    private View mBtnExit;
    private View mBtnBackground;
    private View mBtnCancel;

    /**
     * Both orientation constraint sets are cloned once in init from the two layout files, so a
     * rotation only re-applies constraints to the existing views instead of inflating new ones.
     */
    private ConstraintSet mHorizontalSet;
    private ConstraintSet mVerticalSet;

    /**
     * Remembers hideMiddleButton so onConfigurationChange can hide the middle button again,
     * because applying a cloned ConstraintSet restores the visibility recorded in its layout file.
     */
    private boolean mIsHideMiddleBtn = false;

    public ExitDialog(Activity context) {
        super(context, R.style.warming_dialog_normal_style);
    }

    @Override
    protected int getLayoutId() {
        // Only decides the starting layout; rotations after creation go through
        // onConfigurationChange instead.
        return ScreenUtils.isLandscape() ? R.layout.fra_logout_dialog_h
                : R.layout.fra_logout_dialog_v;
    }

    @Override
    protected void init(Activity activity) {
        super.init(activity);
        mBtnExit = findViewById(R.id.tv_confirm);
        mBtnBackground = findViewById(R.id.tv_middle);
        mBtnCancel = findViewById(R.id.tv_cancel);

        mHorizontalSet = new ConstraintSet();
        mVerticalSet = new ConstraintSet();
        mHorizontalSet.clone(mActivity, R.layout.fra_logout_dialog_h);
        mVerticalSet.clone(mActivity, R.layout.fra_logout_dialog_v);

        if (mBtnExit != null) {
            mBtnExit.setOnClickListener(this);
        }

        if (mBtnBackground != null) {
            mBtnBackground.setOnClickListener(this);
        }

        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(this);
        }
    }

    /**
     * Returns this for chaining; if init has not yet found the views, only the flag is set and the
     * views are left unchanged.
     */
    public ExitDialog hideMiddleButton() {
        mIsHideMiddleBtn = true;
        if (mBtnBackground != null) {
            mBtnBackground.setVisibility(View.GONE);
        }
        if (mBtnExit != null) {
            mBtnExit.setBackgroundResource(R.drawable.dialog_confirm_bottom_left_half_btn_bg);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click reported from the root view goes down the same branch as cancel and only
            // dismisses the dialog.
            case R.id.root:
            case R.id.tv_cancel:
                Log.i(TAG, "ExitDialog/onClick: " + (v.getId() == R.id.root ? "R.id.root" : "R.id.tv_cancel"));
                dismiss();
                break;
            case R.id.tv_middle:
                Log.i(TAG, "ExitDialog/onClick: R.id.tv_middle");
                dismiss();
                FragmentUtils.goHome();
                break;
            case R.id.tv_confirm:
                Log.i(TAG, "ExitDialog/onClick: R.id.tv_confirm");
                //退出应用; 先配置列表循环
                XmPlayerManager.getInstance(AppContext.getContext()).setPlayMode(PlayMode.PLAY_MODEL_LIST);
                AppExitUtils.exit();
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChange() {
        super.onConfigurationChange();
        if (ScreenUtils.isLandscape()) {
            mHorizontalSet.applyTo((ConstraintLayout) mRootView);
        } else {
            mVerticalSet.applyTo((ConstraintLayout) mRootView);
        }

        if (mBtnBackground != null && mIsHideMiddleBtn) {
            mBtnBackground.setVisibility(View.GONE);
        }
    }
}
