/*
 * A two-button confirm dialog with an optional title, styled content and an image. Each setter
 * writes to views looked up in init and returns the dialog for chaining, so setters need init to
 * have run. A click on confirm or cancel goes through onClick, which reports it to the tracing
 * agent and hands a closure to the click aspect. The dispatched handler calls the matching
 * listener method and then dismisses, with or without a listener. show calls the listener's onShow
 * after the base show.
 */
package com.ximalaya.ting.android.car.dialog.preset;

import android.app.Activity;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

/**
 * 带标题带图片  双按钮弹窗
 */
public class CommonConfirmDialog extends BasePopDialog implements View.OnClickListener {
    /**
     * Static descriptor of the onClick execution, built once in the static block and reused for
     * every click to build a fresh join point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private ImageView imageView;
    private ConfirmListener listener;

    static {
        ajc$preClinit();
    }

    /**
     * Called from the static initializer, so the descriptor exists before any click can happen; it
     * describes a public void method taking one View.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("NormalDialogStyle3.java", CommonConfirmDialog.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle3",
                        "android.view.View", "v", "", "void"), 73);
    }

    /**
     * Sets visibility as well as text, so this call is what reveals the title view.
     */
    public CommonConfirmDialog setTitleWithGravity(String title, int gravity) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setGravity(gravity);
        return this;
    }

    public CommonConfirmDialog setImageResource(int id) {
        imageView.setImageResource(id);
        return this;
    }

    /**
     * Takes Spanned so the content can carry styled text; like the title, the view is made visible
     * here.
     */
    public CommonConfirmDialog setContentWithGravity(Spanned content, int gravity) {
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(content);
        contentView.setGravity(gravity);
        return this;
    }

    public CommonConfirmDialog setTitle(final String title) {
        return setTitleWithGravity(title, Gravity.CENTER);
    }

    public CommonConfirmDialog setConfirmText(final String text) {
        confirmView.setText(text);
        return this;
    }

    public CommonConfirmDialog setCancelText(final String text) {
        cancelView.setText(text);
        return this;
    }

    public CommonConfirmDialog(Activity context) {
        super(context, R.style.warming_dialog_normal_style);
    }

    /**
     * bindViews must run before bindListeners, which attaches this dialog as click listener to the
     * cancel and confirm views found there.
     */
    @Override
    protected void init(Activity context) {
        super.init(context);
        prepare();
        bindViews();
        bindListeners();
    }

    /**
     * Empty hook run before views are looked up.
     */
    void prepare() {

    }

    void bindViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        imageView = findViewById(R.id.image);
    }

    void bindListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The join point carries this dialog as both this and target, and the clicked view as its
        // one argument.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager aspect = AspectManager.aspectOf();
        Object[] state = {this, v, joinPoint};
        // The state array is ordered dialog, view, join point, matching the parameters of
        // dispatchClick.
        aspect.aroundClick(new CommonConfirmClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Body of onClick, run by the click aspect through the closure.
     */
    static final void dispatchClick(CommonConfirmDialog dialog, View v, JoinPoint joinPoint) {
        // Any other view id falls through with no listener call and no dismiss.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dialog.onCancel();
                break;
            case R.id.tv_confirm:
                dialog.onConfirm();
                break;
        }
    }

    /**
     * The listener runs while the dialog is still showing; dismiss follows in both branches.
     */
    private void onCancel() {
        if (listener == null) {
            dismiss();
            return;
        }
        listener.onCancel();
        dismiss();
    }

    private void onConfirm() {
        if (listener == null) {
            dismiss();
            return;
        }
        listener.onConfirm();
        dismiss();
    }

    /**
     * onShow runs after the base show, so the dialog is already visible when the listener hears of
     * it.
     */
    @Override
    public void show() {
        super.show();
        if (listener == null) {
            return;
        }
        listener.onShow();
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();

        void onShow();
    }

    /**
     * A null listener is allowed: buttons then only close the dialog and show notifies nobody.
     */
    public CommonConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Writes the mPriority field inherited from BasePopDialog.
     */
    public CommonConfirmDialog setPriority(int priority) {
        this.mPriority = priority;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_style_3;
    }
}
