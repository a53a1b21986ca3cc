/*
 * Lets the around-click advice go on into CouponChildFragment.handleClick. State slots 0, 1 and 2
 * must hold the fragment, the clicked View and the JoinPoint in that order, or the casts throw
 * ClassCastException.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CouponChildFragmentClosure extends AroundClosure {

    public CouponChildFragmentClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] xjpcutResult) {
        Object[] state = this.state;
        CouponChildFragment.handleClick(((CouponChildFragment) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
        return null;
    }

}
