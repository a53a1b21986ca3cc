/*
 * Adapts an AspectJ around-closure to tab clicks: run takes the fragment, clicked view and join
 * point from the state array, in the order onClick packs them, and calls handleTabClick.
 */
package com.ximalaya.ting.android.car.business.module.home;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickAdviceClosure extends AroundClosure {

    public ClickAdviceClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        MainFragmentH.handleTabClick((MainFragmentH) state[0], (View) state[1], (JoinPoint)state[2]);
        return null;
    }
}
