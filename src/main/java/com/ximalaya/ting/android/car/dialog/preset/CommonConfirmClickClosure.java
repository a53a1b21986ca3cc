package com.ximalaya.ting.android.car.dialog.preset;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the original onClick body of {@link CommonConfirmDialog} for the click aspect.
 */
public class CommonConfirmClickClosure extends AroundClosure {

    public CommonConfirmClickClosure(Object[] state) {
        super(state);
    }

    /**
     * Unpacks dialog, view and join point in the order onClick packed them.
     */
    @Override
    public Object run(Object[] objs) {
        Object[] state = this.state;
        CommonConfirmDialog.dispatchClick((CommonConfirmDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
