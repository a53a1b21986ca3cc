/*
 * Handles taps on the sort-order control. onClick builds a join point from the static part set at
 * class load, reports it to PluginAgent and hands an OrderClickClosure to AspectManager's
 * aroundClick; that closure's run ends in onOrderClick.
 */
package com.ximalaya.ting.android.car.business.module.album.dialog;

import android.view.View;

import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

class OrderClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final QuickSelectionDialog dialog;

    OrderClickListener(QuickSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new OrderClickClosure(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
    }

    private static void createSignature() {
        Factory factory = new Factory("QuickSelectionDialog.java", OrderClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.album.dialog.QuickSelectionDialog$1", "android.view.View", "view", "", "void"), 105);
    }

    static final void onOrderClick(OrderClickListener orderClickListener, View view, JoinPoint joinPoint) {
        // Only asks the presenter to flip the sort, and the dialog stays open. Label, icon and
        // adapter change only when setOrder is called with the new direction.
        orderClickListener.dialog.presenter.toggleSort();
    }

    static {
        // Must run before the first click so that ajc$tjp_0 is set when makeJP reads it.
        createSignature();
    }
}
