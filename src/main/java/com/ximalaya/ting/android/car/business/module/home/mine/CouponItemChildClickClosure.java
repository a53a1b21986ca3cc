/*
 * Lets the item-child-click advice go on into CouponItemChildClickListener.handleItemChildClick.
 * The state array must hold, in order, the listener, the adapter, the child View, the boxed
 * position and the JoinPoint. Conversions.intValue unboxes slot 3 back to an int. The run
 * arguments are ignored and null is returned.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CouponItemChildClickClosure extends AroundClosure {

    public CouponItemChildClickClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] xjpcutResult) {
        Object[] state = this.state;
        CouponItemChildClickListener.handleItemChildClick(((CouponItemChildClickListener) state[0]), ((BaseQuickAdapter) state[1]), ((View) state[2]), Conversions.intValue(state[3]), ((JoinPoint) state[4]));
        return null;
    }

}
