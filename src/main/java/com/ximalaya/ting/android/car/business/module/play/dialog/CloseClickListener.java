/*
 * Click listener for the close text of PlayScheduleListDialog. Each click builds a join point from
 * the static part prepared when the class loads and reports it to PluginAgent. It then passes a
 * CloseClickInvocation that wraps the listener, view and join point to AspectManager.aroundClick.
 * The dismissal itself happens in onCloseClick, which is reached when that closure runs.
 */
package com.ximalaya.ting.android.car.business.module.play.dialog;

import android.view.View;

import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

class CloseClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer; every click derives its join point from it, so it has
     * to be set before the first onClick.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        CloseClickListener.initClickPoint();
    }

    final PlayScheduleListDialog dialog;

    CloseClickListener(PlayScheduleListDialog playScheduleListDialog) {
        dialog = playScheduleListDialog;
    }

    private static void initClickPoint() {
        Factory joinPointFactory = new Factory("PlayScheduleListDialog.java", CloseClickListener.class);
        clickJoinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.play.dialog.PlayScheduleListDialog$3", "android.view.View", "view", "", "void"), 121);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager aspectManager = AspectManager.aspectOf();
        Object[] objects = new Object[]{this, view, joinPoint};
        // The dialog is only dismissed if aroundClick runs this closure, whose state array holds
        // the listener, view and join point in that order.
        aspectManager.aroundClick(new CloseClickInvocation(objects).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so the closure can call it with the listener passed in explicitly; the view and join
     * point are not used.
     */
    static final void onCloseClick(CloseClickListener closeClickListener, View view, JoinPoint joinPoint) {
        closeClickListener.dialog.dismiss();
    }

}
