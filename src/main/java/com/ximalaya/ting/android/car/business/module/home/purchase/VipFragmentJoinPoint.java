package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure. Its state holds the fragment, view and join point in that order, and run
 * forwards them to handleClick.
 */
public class VipFragmentJoinPoint extends AroundClosure {
    public VipFragmentJoinPoint(Object[] paramArrayOfObject) { super(paramArrayOfObject); }

    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject1 = this.state;
        PayVipSubFragment.handleClick((PayVipSubFragment) arrayOfObject1[0], (View) arrayOfObject1[1], (JoinPoint) arrayOfObject1[2]);
        return null;
    }
}
