/*
 * Switches the PayDialog pager to its first page when the first tab is tapped and logs the tab
 * label, passing the click through click-tracing hooks. onClick builds a join point from the
 * static descriptor, reports it to PluginAgent and hands a Tab1ClickJoinPoint holding listener,
 * view and join point to AspectManager.aroundClick, whose closure runs handleClick.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import aspect.AspectManager;

import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class Tab1ClickListener implements View.OnClickListener{

    final PayDialog payDialog;
    Tab1ClickListener(PayDialog payDialog) {
        this.payDialog = payDialog;
    }


    /**
     * Built once in the static initializer and shared by every instance; each click makes a fresh
     * join point from it.
     */
    private static JoinPoint.StaticPart pointcut = null;

    static {
        initPointcut();
    }

    private static void initPointcut() {
        Factory joinPointFactory = new Factory("PayDialog.java", Tab1ClickListener.class);
        pointcut = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.purchase.PayDialog$8", "android.view.View", "v", "", "void"), 299);
    }


    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(pointcut,this,this,v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager manager = AspectManager.aspectOf();
        // Order must match the casts in Tab1ClickJoinPoint.run.
        Object[] objects = {this,v,joinPoint};
        ProceedingJoinPoint task = new Tab1ClickJoinPoint(objects).linkClosureAndJoinPoint(69648);
        manager.aroundClick(task);
    }

    /**
     * Jumps without animation; for types 30 and 40 the page-change callback then restyles the tabs
     * and updates selectedTab, and the logged label is read from firstTab.
     */
    static final void handleClick(Tab1ClickListener listener, View v, JoinPoint joinPoint) {
        listener.payDialog.pager.setCurrentItem(0,false);
        StatisticsManager.trackEvent(19704,"dialogClick","tab_name", String.valueOf(listener.payDialog.firstTab.getText()));
    }
}
