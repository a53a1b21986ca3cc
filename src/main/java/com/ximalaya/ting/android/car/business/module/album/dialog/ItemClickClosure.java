/*
 * Carries item-click state into the around-item-click advice. run casts the five captured values
 * back, unboxes the position with Conversions.intValue and calls onItemSelected, so the array
 * order must match the one ItemClickListener builds.
 */
package com.ximalaya.ting.android.car.business.module.album.dialog;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ItemClickClosure extends AroundClosure {
    public ItemClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ItemClickListener.onItemSelected((ItemClickListener) state[0], (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
