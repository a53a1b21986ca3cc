/*
 * Click listener for the retry button of CommonCarDialogFragment's network-error view. On each
 * click it builds a join point, reports it to PluginAgent, and hands AspectManager a
 * DialogClickClosure holding the listener, the view and that join point. onRetryClick reloads the
 * fragment's data.
 */
package com.ximalaya.ting.android.car.base;

import android.view.View;

import com.ximalaya.ting.android.xmtrace.PluginAgent;

import aspect.AspectManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NetErrorRetryListener implements View.OnClickListener {

    final CommonCarDialogFragment fragment;

    NetErrorRetryListener(CommonCarDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Uses only the listener's fragment. The view and join point are not read here.
     */
    static final void onRetryClick(NetErrorRetryListener listener, View view, JoinPoint joinPoint) {
        listener.fragment.reloadData();
    }

    /**
     * Built once when the class loads, describing the onClick execution that each click's join
     * point refers to.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CommonCarDialogFragment.java", NetErrorRetryListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.base.CommonCarDialogFragment$2",
                "android.view.View", "view", "", "void"), 70);
    }

    @Override
    public void onClick(View v) {
        // PluginAgent sees the click first, then the closure goes to AspectManager.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new DialogClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
