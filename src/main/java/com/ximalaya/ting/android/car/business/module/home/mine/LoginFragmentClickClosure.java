/*
 * Lets the around-click advice go on by calling onClick directly on the LoginFragment in state
 * slot 0, passing the View from slot 1.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginFragmentClickClosure extends AroundClosure {

    public LoginFragmentClickClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] xjpcutResult) {
        Object[] state = this.state;
        ((LoginFragment) state[0]).onClick((View) state[1]);
        return null;
    }

}
