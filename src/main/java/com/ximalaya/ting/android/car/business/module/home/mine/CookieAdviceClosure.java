/*
 * Lets the around-click advice go on into CookieFragment.handleClick. It casts state slots 0, 1
 * and 2 to the fragment, the clicked View and the JoinPoint, ignores the run arguments and returns
 * null.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CookieAdviceClosure extends AroundClosure {

    public CookieAdviceClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] xjpcutResult) {
        Object[] state = this.state;
        CookieFragment.handleClick(((CookieFragment) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
        return null;
    }

}
