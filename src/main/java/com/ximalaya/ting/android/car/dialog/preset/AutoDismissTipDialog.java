/*
 * Shows a tip dialog with a message that closes itself eight seconds after it was last shown. The
 * show method starts a timer and dismiss cancels it, so the delayed task and a manual close never
 * both close the dialog.
 */
package com.ximalaya.ting.android.car.dialog.preset;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;
import com.ximalaya.ting.android.car.dg.R;

/**
 * 带自动消失的等待框
 */
public class AutoDismissTipDialog extends BasePopDialog{
    private TextView messageView;
    private AutoDismissListener callback;

    /**
     * Guarded by isShowing, so a task that fires after the dialog was closed by other means does
     * nothing.
     */
    private Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            if (!isShowing()){
                return;
            }
            if (callback != null){
                callback.onAutoDismiss();
            }
            dismiss();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.layout_progress_dialog;
    }

    @Override
    protected void init(Activity context) {
        super.init(context);
        messageView = findViewById(R.id.text);
    }

    @Override
    public void show() {
        super.show();
        // Removing before posting restarts the countdown on a repeated show instead of stacking
        // two timers; e.g. show at 0 s and again at 5 s closes the dialog at 13 s, not 8 s.
        ThreadUtils.removeCallbacks(autoDismissTask);
        ThreadUtils.postDelayed(autoDismissTask,8000);
    }

    @Override
    public void dismiss() {
        // The timer is cancelled before the base dismiss, so no pending task is left to fire on a
        // closed dialog.
        ThreadUtils.removeCallbacks(autoDismissTask);
        super.dismiss();
    }

    /**
     * Writes to the view found in init, so this must be called after init has run; returns the
     * dialog for chaining.
     */
    public AutoDismissTipDialog setMessage(String msg){
        messageView.setText(msg);
        return this;
    }

    public AutoDismissTipDialog(Activity context) {
        super(context,R.style.top_dialog_style);

    }

    /**
     * Returns true for every touch event, so each one is consumed here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public interface AutoDismissListener {
        void onAutoDismiss();
    }
}
