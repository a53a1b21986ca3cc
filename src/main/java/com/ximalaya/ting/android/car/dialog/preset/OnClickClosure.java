/*
 * Carries the dialog, clicked view and join point given to aroundClick; run unpacks them in that
 * order and calls CouponReceiveDialog.handleClick.
 */
package com.ximalaya.ting.android.car.dialog.preset;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] o) {
        super(o);
    }

    @Override
    public Object run(Object[] o) {
        Object[] state = this.state;
        CouponReceiveDialog.handleClick(((CouponReceiveDialog) state[0]), ((View) state[1]), (JoinPoint) state[2]);
        return null;
    }
}
