/*
 * Runs a tab click as an AspectJ around closure: the stored state is handed to
 * Tab3ClickListener.handleClick, and null is returned.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Tab3ClickJoinPoint extends AroundClosure {
    public Tab3ClickJoinPoint(Object[] paramArrayOfObject) { super(paramArrayOfObject); }

    public Object run(Object[] paramArrayOfObject) {
        // The array passed to the constructor must hold the listener, the clicked View and the
        // JoinPoint, in that order.
        Object[] arrayOfObject1 = this.state;
        Tab3ClickListener.handleClick((Tab3ClickListener) arrayOfObject1[0], (View) arrayOfObject1[1], (JoinPoint) arrayOfObject1[2]);
        return null;
    }
}
