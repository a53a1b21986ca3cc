/*
 * Wraps the root view's click body for the around-click advice: run unpacks the captured listener,
 * view and join point, then calls onRootClick.
 */
package com.ximalaya.ting.android.car.business.module.album.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RootClickClosure extends AroundClosure {
    public RootClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RootClickListener.onRootClick((RootClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
