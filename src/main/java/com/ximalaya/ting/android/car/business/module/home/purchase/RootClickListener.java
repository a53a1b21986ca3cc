/*
 * Dismisses the PayDialog when its root is tapped, routing the click through click-tracing hooks.
 * onClick makes a join point from the shared static descriptor, reports it to PluginAgent, then
 * wraps listener, view and join point in a RootClickJoinPoint and passes it to
 * AspectManager.aroundClick; the closure's run calls handleClick.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import aspect.AspectManager;

import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RootClickListener implements View.OnClickListener {
    final PayDialog payDialog;

    RootClickListener(PayDialog payDialog) {
        this.payDialog = payDialog;
    }


    /**
     * Built once by the static initializer and shared by all instances; each click makes a fresh
     * join point from it.
     */
    private static JoinPoint.StaticPart pointcut = null;

    static {
        initPointcut();
    }

    private static void initPointcut() {
        Factory joinPointFactory = new Factory("PayDialog.java", RootClickListener.class);
        pointcut = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.purchase.PayDialog$7", "android.view.View", "v", "", "void"), 293);
    }

    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(pointcut,this,this,v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager manager = AspectManager.aspectOf();
        // Order must match the casts in RootClickJoinPoint.run.
        Object[] objects = {this,v,joinPoint};
        ProceedingJoinPoint task = new RootClickJoinPoint(objects).linkClosureAndJoinPoint(69648);
        manager.aroundClick(task);
    }

    static final void handleClick(RootClickListener listener, View v, JoinPoint joinPoint) {
        listener.payDialog.dismiss();
    }
}
