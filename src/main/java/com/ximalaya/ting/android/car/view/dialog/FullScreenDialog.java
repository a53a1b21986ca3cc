/*
 * Transparent, undimmed, full-window dialog with an empty content view that swallows touches and
 * closes itself on a timer. show posts mDismissRunnable through ThreadUtils after
 * mDismissDelayTime, and dismiss and hide remove any pending post so no stale timer fires later.
 * setDismissTime only affects timers started by later show calls.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;

public class FullScreenDialog extends Dialog {

    private int mDismissDelayTime = 3;

    /**
     * Created once, so the instance that show posts is the same one that dismiss, hide and show
     * remove again.
     */
    private Runnable mDismissRunnable = this::dismiss;

    public FullScreenDialog(Context context) {
        super(context, R.style.warming_dialog_normal_style);
    }

    @Override
    public void dismiss() {
        ThreadUtils.removeCallbacks(mDismissRunnable);
        super.dismiss();
    }

    @Override
    public void hide() {
        ThreadUtils.removeCallbacks(mDismissRunnable);
        super.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(getContext()));

        if (getWindow() != null) {
            if (AppConfig.showStatusBar) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutParams);
        }

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            // A dim amount of zero, together with the transparent background, leaves the screen
            // behind fully visible while the dialog still covers it.
            params.dimAmount = 0.0f;
            window.setAttributes(params);
        }

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returning true without calling super skips Dialog's own touch handling, including cancel on
     * outside touch, so only the timer or an explicit dismiss or hide closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setDismissTime(int dismissTime) {
        mDismissDelayTime = dismissTime;
    }

    @Override
    public void show() {
        super.show();
        // Clears any pending timer first, so showing again restarts the delay instead of queuing a
        // second dismissal.
        ThreadUtils.removeCallbacks(mDismissRunnable);
        ThreadUtils.postDelayed(mDismissRunnable, mDismissDelayTime);
    }
}
