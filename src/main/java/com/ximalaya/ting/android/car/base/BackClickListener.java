/*
 * Click listener that closes its fragment. Each click builds an AspectJ join point and reports it
 * to PluginAgent. It then hands a FragmentClickClosure, holding the listener, view and join point,
 * to AspectManager's around-click advice. The closure's run calls navigateBack, which pops the
 * fragment.
 */
package com.ximalaya.ting.android.car.base;

import android.view.View;

import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

class BackClickListener implements View.OnClickListener {

    final CommonCarFragment fragment;

    BackClickListener(CommonCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        // The state array order (listener, view, join point) must match the indices that
        // FragmentClickClosure.run reads back.
        AspectManager.aspectOf().aroundClick(new FragmentClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("CommonCarFragment.java", BackClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.base.CommonCarFragment$3", "android.view.View", "v", "", "void"), 292);
    }

    /**
     * Reached only through FragmentClickClosure.run; it pops the fragment given at construction.
     */
    static final void navigateBack(BackClickListener listener, View v, JoinPoint joinPoint) {
        listener.fragment.pop();
    }

}
