/*
 * AroundClosure that keeps the root listener, the clicked view and the join point in its state
 * array; run ignores its argument and passes those three to RootClickListener.onRootClick, which
 * dismisses the dialog.
 */
package com.ximalaya.ting.android.car.business.module.play.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RootClickInvocation extends AroundClosure {

    public RootClickInvocation(Object[] recordMeltdown) {
        super(recordMeltdown);
    }

    @Override
    public Object run(Object[] state) {
        Object[] recordMeltdown = this.state;
        RootClickListener.onRootClick((RootClickListener) recordMeltdown[0], (View) recordMeltdown[1], (JoinPoint) recordMeltdown[2]);
        return null;
    }

}
