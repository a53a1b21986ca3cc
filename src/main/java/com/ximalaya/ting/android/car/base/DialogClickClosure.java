/*
 * Around closure that unpacks its state as listener, view and join point, in that order, and
 * forwards them to NetErrorRetryListener.onRetryClick, returning null.
 */
package com.ximalaya.ting.android.car.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DialogClickClosure extends AroundClosure {
    public DialogClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] closureState = this.state;
        NetErrorRetryListener.onRetryClick((NetErrorRetryListener) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
