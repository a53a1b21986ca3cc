/*
 * Sends a click on the membership header through click tracking and the click aspect, then clears
 * the presenter's saved state. onClick builds a JoinPoint from the static part made at class load
 * and reports it to PluginAgent. It then hands AspectManager a BoutiqueVipViewClick closure, which
 * runs handleHeaderClick.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.view.View;

import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

class HeaderClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;

    /**
     * The fragment whose presenter the click acts on.
     */
    final BoutiqueVipFragment fragment;

    static {
        Factory factory = new Factory("BoutiqueVipFragment.java", HeaderClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.business.module.home.boutique.HeaderClickListener", "android.view.View", "v", "", "void"), 0);
    }

    HeaderClickListener(BoutiqueVipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new BoutiqueVipViewClick(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Body of onClick, run by the click aspect through BoutiqueVipViewClick.
     */
    static final void handleHeaderClick(HeaderClickListener listener, View v, JoinPoint joinPoint) {
        // Only the presenter's saved state is cleared; the view and the join point are not read.
        listener.fragment.getPresenter().clearSavedState();
    }
}
