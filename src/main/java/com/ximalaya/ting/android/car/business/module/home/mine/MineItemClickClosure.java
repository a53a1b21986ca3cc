/*
 * Lets the item-click advice go on into TabItemClickListener.handleItemClick. Slots match the
 * array built in TabItemClickListener.onItemClick: listener, adapter, View, boxed position and
 * JoinPoint. Slot 3 is unboxed with Conversions.intValue.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MineItemClickClosure extends AroundClosure {

    public MineItemClickClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] xjpcutResult) {
        Object[] state = this.state;
        TabItemClickListener.handleItemClick(((TabItemClickListener) state[0]), ((BaseQuickAdapter) state[1]), ((View) state[2]), Conversions.intValue(state[3]), ((JoinPoint) state[4]));
        return null;
    }

}
