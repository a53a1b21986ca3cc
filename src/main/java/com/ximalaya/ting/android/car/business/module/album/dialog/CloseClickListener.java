/*
 * Handles taps on the dialog's close button. onClick builds a join point from the static part
 * prepared at class load, reports it to PluginAgent, then passes a CloseClickClosure to
 * AspectManager's aroundClick, and that closure's run ends in onCloseClick.
 */
package com.ximalaya.ting.android.car.business.module.album.dialog;

import android.view.View;

import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

class CloseClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final QuickSelectionDialog dialog;

    CloseClickListener(QuickSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new CloseClickClosure(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
    }

    private static void createSignature() {
        Factory factory = new Factory("QuickSelectionDialog.java", CloseClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.album.dialog.QuickSelectionDialog$2", "android.view.View", "view", "", "void"), 112);
    }

    static final void onCloseClick(CloseClickListener closeClickListener, View view, JoinPoint joinPoint) {
        // Only dismisses the owning dialog; the view and join point are not used.
        closeClickListener.dialog.dismiss();
    }

    static {
        // Sets ajc$tjp_0 once at class load, before any onClick reads it; otherwise makeJP would
        // get the null it starts with.
        createSignature();
    }
}
