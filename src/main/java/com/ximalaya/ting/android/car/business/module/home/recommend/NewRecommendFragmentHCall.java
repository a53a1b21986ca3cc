/*
 * Closure that AspectJ around advice calls to run NewRecommendFragmentH.aroundBody. Its state
 * array holds the target fragment, the View argument and the JoinPoint, in that order. run ignores
 * its own args and returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the woven method body of NewRecommendFragmentH with the saved arguments.
public class NewRecommendFragmentHCall extends AroundClosure {

    public NewRecommendFragmentHCall(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] objs = this.state;
        NewRecommendFragmentH.aroundBody((NewRecommendFragmentH)objs[0], (View)objs[1], (JoinPoint) objs[2]);
        return null;
    }
}
