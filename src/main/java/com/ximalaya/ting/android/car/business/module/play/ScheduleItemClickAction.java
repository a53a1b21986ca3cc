/*
 * Closure that replays a schedule row click: run unpacks the state array built by
 * ItemClickListener.onItemClick, unboxes slot 3 back to the int position with
 * Conversions.intValue, and calls onItemClick_aroundBody0. Its argument is unused and null is
 * returned.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ScheduleItemClickAction extends AroundClosure {

    public ScheduleItemClickAction(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        ItemClickListener.onItemClick_aroundBody0((ItemClickListener) state[0], (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
