/*
 * A popup with confirm and cancel buttons whose title, content, button texts, trace nodes,
 * priority and callback are set through chained setters. The overridden init clones ConstraintSets
 * from both orientation layouts, finds the views and binds both buttons. onConfigurationChange
 * applies the set for the new orientation to the root. Either button runs the matching callback
 * method if one is set and then always dismisses.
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
 * 普通弹窗，带确认和取消按钮
 */
public class NormalDialogStyle1 extends BasePopDialog implements View.OnClickListener {
    private TextView titleView, contentView, confirmButton, cancelButton;
    private Callback callback;
    private ConstraintLayout rootLayout;
    private ConstraintSet verticalConstraints, horizontalConstraints;

    public interface Callback {

        void onConfirm();

        void onCancel();
    }

    public NormalDialogStyle1(@NonNull Activity context) {
        super(context, R.style.warming_dialog_normal_style);
    }

    /**
     * Reads the inherited mActivity field, not the parameter of the same name in init.
     */
    void initConstraintSets() {
        horizontalConstraints = new ConstraintSet();
        horizontalConstraints.clone(mActivity, R.layout.layout_dialog_style_1_h);

        verticalConstraints = new ConstraintSet();
        verticalConstraints.clone(mActivity, R.layout.layout_dialog_style_1_v);
    }

    void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    void findViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.tv_confirm);
        cancelButton = findViewById(R.id.tv_cancel);
        rootLayout = findViewById(R.id.root);
    }

    @Override
    protected int getLayoutId() {
        return ScreenUtils.isLandscape() ? R.layout.layout_dialog_style_1_h
                : R.layout.layout_dialog_style_1_v;
    }

    @Override
    protected void init(Activity mActivity) {
        super.init(mActivity);
        initConstraintSets();
        findViews();
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onCancelClicked();
                break;
            case R.id.tv_confirm:
                onConfirmClicked();
                break;
        }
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

    public NormalDialogStyle1 setTitle(String title) {
        return setTitle(title, Gravity.CENTER);
    }

    /**
     * Makes the title visible, so a title hidden in the layout appears once set.
     */
    public NormalDialogStyle1 setTitle(String title, int gravity) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setGravity(gravity);
        return this;
    }

    public NormalDialogStyle1 setContent(String content) {
        return setContent(content, Gravity.CENTER);
    }

    public NormalDialogStyle1 setContent(String content, int gravity) {
        contentView.setText(content);
        contentView.setGravity(gravity);
        return this;
    }

    /**
     * xmNode is bound to the button for auto-tracing under the tag NormalDialogStyle1.
     */
    public NormalDialogStyle1 setConfirmText(String text, String xmNode) {
        confirmButton.setText(text);
        AutoTraceHelper.bindData(confirmButton, "NormalDialogStyle1", xmNode);
        return this;
    }

    public NormalDialogStyle1 setCancelText(String text, String xmNode) {
        cancelButton.setText(text);
        AutoTraceHelper.bindData(cancelButton, "NormalDialogStyle1", xmNode);
        return this;
    }

    /**
     * Writes the inherited mPriority, replacing whatever priority the base class holds.
     */
    public NormalDialogStyle1 setDialogPriority(int value) {
        this.mPriority = value;
        return this;
    }

    public NormalDialogStyle1 setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The callback runs before dismiss, so the dialog is still showing inside onConfirm. Without a
     * callback the click only closes the dialog.
     */
    private void onConfirmClicked() {
        if (callback == null) {
            dismiss();
            return;
        }
        callback.onConfirm();
        dismiss();
    }

    private void onCancelClicked() {
        if (callback == null) {
            dismiss();
            return;
        }
        callback.onCancel();
        dismiss();
    }
}
