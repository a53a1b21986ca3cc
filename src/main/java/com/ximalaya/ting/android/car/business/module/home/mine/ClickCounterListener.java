/*
 * Counts quick repeated clicks on the feedback page's QR text, keeping the running count and last
 * click time on the FeedBackFragment it is given. onClick builds an AspectJ join point from the
 * static part prepared in the class initializer and reports it to PluginAgent. It then hands a
 * closure over this listener, the view and the join point to AspectManager.aroundClick. countClick
 * takes those same three values and updates the fragment's fields.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.ximalaya.ting.android.xmtrace.PluginAgent;

import aspect.AspectManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ClickCounterListener implements View.OnClickListener {

    /**
     * Owner of the counter state; the listener keeps none of its own, so the count lives as long
     * as the fragment.
     */
    final FeedBackFragment fragment;

    ClickCounterListener(FeedBackFragment fragment1){
        fragment = fragment1;
    }

    @Override
    public void onClick(View viewjoinPoint) {
        // The join point uses this listener as both this and target, and the clicked view as its
        // argument.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, viewjoinPoint);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new FeedBackClickCounterClosure(new Object[]{this, viewjoinPoint, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // Counts clicks that follow each other within 800 ms; a longer pause resets the count.
    static final void countClick(ClickCounterListener viewjoinPoint, View view, JoinPoint joinPoint) {
        long clickTime = System.currentTimeMillis();
        // With lastClickTime 1000, a click at 1900 (gap 900) resets the count to 0, while a click
        // at 1500 (gap 500) raises it by one. The first click compares against the initial 0, so
        // it resets.
        if (clickTime-viewjoinPoint.fragment.lastClickTime>800){
            viewjoinPoint.fragment.lastClickTime =clickTime;

            viewjoinPoint.fragment.clickCount=0;
        }else {
            viewjoinPoint.fragment.lastClickTime =clickTime;
            viewjoinPoint.fragment.clickCount++;
        }
        int clickcount =viewjoinPoint.fragment.clickCount;
    }

    /**
     * Filled by initJoinPoints in the static initializer, so it is set before any onClick can use
     * it.
     */
    private static JoinPoint.StaticPart clickJoinPoint =null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FeedBackFragment.java", ClickCounterListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.mine.FeedBackFragment$2", "android.view.View", "v", "", "void"), 67);
    }

}
