/*
 * AspectJ around-closure for a header view click. run takes the HeaderClickListener, the clicked
 * View and the join point from state indexes 0 to 2, calls HeaderClickListener.handleHeaderClick
 * with them and returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BoutiqueVipViewClick extends AroundClosure {
    public BoutiqueVipViewClick(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        HeaderClickListener headerClickListener = (HeaderClickListener) ((Object[]) this.state)[0];
        View view = (View) ((Object[]) this.state)[1];
        JoinPoint joinPoint = (JoinPoint) ((Object[]) this.state)[2];
        HeaderClickListener.handleHeaderClick(headerClickListener, view, joinPoint);
        return null;
    }
}
