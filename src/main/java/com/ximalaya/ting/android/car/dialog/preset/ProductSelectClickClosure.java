package com.ximalaya.ting.android.car.dialog.preset;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the original onClick body of {@link ProductSelectDialog} for the click aspect.
 */
public class ProductSelectClickClosure extends AroundClosure {

    public ProductSelectClickClosure(Object[] state) {
        super(state);
    }

    /**
     * Unpacks dialog, view and join point in the order onClick packed them, then runs the click
     * body. objs is not read.
     */
    @Override
    public Object run(Object[] objs) {
        Object[] state = (Object[]) this.state;
        ProductSelectDialog.dispatchClick((ProductSelectDialog) state[0], (View)state[1], (JoinPoint) state[2]);
        return null;
    }
}
