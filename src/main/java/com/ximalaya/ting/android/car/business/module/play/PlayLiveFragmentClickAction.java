/*
 * Closure that, when run, calls PlayLiveFragment.handleClick with the fragment, view and join
 * point kept at state slots 0, 1 and 2; it ignores its argument and returns null.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayLiveFragmentClickAction extends AroundClosure {

    public PlayLiveFragmentClickAction(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        PlayLiveFragment.handleClick((PlayLiveFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
