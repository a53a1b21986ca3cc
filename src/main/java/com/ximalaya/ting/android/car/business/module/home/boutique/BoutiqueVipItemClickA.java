/*
 * AspectJ around-closure that forwards an adapter item click to ItemClickListener.handleItemClick.
 * Its captured state holds, at indexes 0 to 4, the listener, the BaseQuickAdapter, the clicked
 * view, the boxed position and the join point. run unpacks them, ignores its args and returns
 * null.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BoutiqueVipItemClickA extends AroundClosure {
    public BoutiqueVipItemClickA(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        ItemClickListener itemClickListener = (ItemClickListener) ((Object[]) this.state)[0];
        BaseQuickAdapter baseQuickAdapter = (BaseQuickAdapter) ((Object[]) this.state)[1];
        View view = (View) ((Object[]) this.state)[2];
        int position = Conversions.intValue(((Object[]) this.state)[3]);
        JoinPoint joinPoint = (JoinPoint) ((Object[]) this.state)[4];
        ItemClickListener.handleItemClick(itemClickListener, baseQuickAdapter, view, position, joinPoint);
        return null;
    }
}
