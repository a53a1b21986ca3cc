package com.ximalaya.ting.android.car.business.module.splash;

import android.view.View;

import h.a.b.a.a_2;

/**
 * Unpacks {activity, view, joinPoint} in onClick's order and calls handleClick.
 */
public class WelActivityClickClosure extends a_2 {
	public  WelActivityClickClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state; 
		WelActivity.handleClick((WelActivity) state[0],  (View) state[1],  (h.a.a.a_2) state[2]);
		return null;
	}
}
