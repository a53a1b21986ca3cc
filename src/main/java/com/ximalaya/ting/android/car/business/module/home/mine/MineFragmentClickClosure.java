/*
 * Lets the around-click advice go on into MineFragmentH.handleOnClick. Slots 0, 1 and 2 line up
 * with the {this, v, joinPoint} array that MineFragmentH.onClick builds.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MineFragmentClickClosure extends AroundClosure {

    public MineFragmentClickClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] xjpcutResult) {
        Object[] state = this.state;
        MineFragmentH.handleOnClick(((MineFragmentH) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
        return null;
    }

}
