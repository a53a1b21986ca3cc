package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure. Its state holds the fragment, view and join point in that order, and run
 * hands the view to the fragment's onClick.
 */
public class VipFragmentJoinPoint extends AroundClosure {
    public VipFragmentJoinPoint(Object[] paramArrayOfObject) { super(paramArrayOfObject); }

    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject1 = this.state;
        ((PayVipSubFragment) arrayOfObject1[0]).onClick((View) arrayOfObject1[1]);
        return null;
    }
}
