/*
 * Handles taps on the dialog's root view. onClick builds a join point from the static part
 * prepared at class load, reports it to PluginAgent and passes a RootClickClosure to
 * AspectManager's aroundClick, and that closure's run ends in onRootClick.
 */
package com.ximalaya.ting.android.car.business.module.album.dialog;

import android.view.View;

import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

class RootClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final QuickSelectionDialog dialog;

    RootClickListener(QuickSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new RootClickClosure(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
    }

    private static void createSignature() {
        Factory factory = new Factory("QuickSelectionDialog.java", RootClickListener.class);
        // Describes the onClick signature that every join point of this listener shares; it is
        // stored in ajc$tjp_0 for makeJP.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.album.dialog.QuickSelectionDialog$3", "android.view.View", "view", "", "void"), 119);
    }

    static final void onRootClick(RootClickListener rootClickListener, View view, JoinPoint joinPoint) {
        // Dismisses the dialog, the same as the close button; the view and join point are not
        // used.
        rootClickListener.dialog.dismiss();
    }

    static {
        createSignature();
    }
}
