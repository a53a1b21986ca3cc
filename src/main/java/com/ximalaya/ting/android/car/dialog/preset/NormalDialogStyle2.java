/*
 * A popup like the two-button style but with only a confirm button and a single-method Callback.
 * init clones both orientation ConstraintSets, finds views and binds the confirm button.
 * onConfigurationChange applies the set for the new orientation to the root. Setters return this
 * for chaining, and setTitle here does not change the title's visibility.
 */
package com.ximalaya.ting.android.car.dialog.preset;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

/**
 * 普通弹窗，仅带确认按钮
 */
public class NormalDialogStyle2 extends BasePopDialog implements View.OnClickListener {
    private TextView titleView, contentView, confirmButton;
    private Callback callback;
    private ConstraintLayout rootLayout;
    private ConstraintSet verticalConstraints, horizontalConstraints;

    public interface Callback {
        void onConfirm();
    }

    public NormalDialogStyle2(@NonNull Activity context) {
        super(context, R.style.warming_dialog_normal_style);
    }

    void initConstraintSets() {
        horizontalConstraints = new ConstraintSet();
        verticalConstraints = new ConstraintSet();

        // Reads the inherited mActivity field, not the parameter named mActivity in init.
        horizontalConstraints.clone(mActivity, R.layout.layout_dialog_style_2_h);
        verticalConstraints.clone(mActivity, R.layout.layout_dialog_style_2_v);
    }

    void bindClickListeners() {
        confirmButton.setOnClickListener(this);
    }

    void findViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.tv_confirm);
        rootLayout = findViewById(R.id.root);
    }

    @Override
    protected int getLayoutId() {
        return ScreenUtils.isLandscape() ? R.layout.layout_dialog_style_2_h
                : R.layout.layout_dialog_style_2_v;
    }


    @Override
    protected void init(Activity mActivity) {
        super.init(mActivity);
        initConstraintSets();
        findViews();
        bindClickListeners();
    }

    @Override
    public void onConfigurationChange() {
        super.onConfigurationChange();
        if (ScreenUtils.isLandscape()) {
            horizontalConstraints.applyTo(rootLayout);
        } else {
            verticalConstraints.applyTo(rootLayout);
        }
    }

    public NormalDialogStyle2 setTitle(String title) {
        return setTitle(title, Gravity.CENTER);
    }

    public NormalDialogStyle2 setTitle(String title, int gravity) {
        titleView.setText(title);
        titleView.setGravity(gravity);
        return this;
    }

    public NormalDialogStyle2 setContent(String content) {
        return setContent(content, Gravity.CENTER);
    }

    public NormalDialogStyle2 setContent(String content, int gravity) {
        contentView.setText(content);
        contentView.setGravity(gravity);
        return this;
    }

    public NormalDialogStyle2 setConfirmText(String text, String xmNode) {
        confirmButton.setText(text);
        AutoTraceHelper.bindData(confirmButton, "NormalDialogStyle2", xmNode);
        return this;
    }

    /**
     * Confirm runs the callback, if present, before dismissing; clicks on other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (callback == null) {
                    dismiss();
                    return;
                }
                callback.onConfirm();
                dismiss();
                break;
        }
    }

    /**
     * Wraps setCanceledOnTouchOutside so it can be chained. A cancel by outside touch does not go
     * through onClick, so the Callback is not invoked.
     */
    public NormalDialogStyle2 setCancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }
}
