/*
 * Closure that AspectManager.aroundClick runs to carry out the click: its state array holds the
 * activity, the view and the join point in the order WelActivity.onClick builds it, and run passes
 * them to WelActivity.handleClick.
 */
package com.ximalaya.ting.android.car.business.module.splash;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class WelActivityClickClosure extends AroundClosure {
	public  WelActivityClickClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state; 
		WelActivity.handleClick((WelActivity) state[0],  (View) state[1],  (org.aspectj.lang.JoinPoint) state[2]);
		return null;
	}
}
