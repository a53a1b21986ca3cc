package com.ximalaya.ting.android.car.business.module.album.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the order button's click body with the state captured by the listener.
public class OrderClickClosure extends AroundClosure {
    public OrderClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Ignores args; state holds the listener, view and join point in the order
        // OrderClickListener builds it.
        Object[] state = this.state;
        OrderClickListener.onOrderClick((OrderClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
