/*
 * AspectJ around-closure for footer-view inflation. The state array given to the constructor must
 * hold the fragment, inflater, boxed int, parent ViewGroup and join point at indexes 0 to 4. run
 * unpacks them, ignores its own args and returns the result of
 * BoutiqueVipFragment.inflateFooterView.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BoutiqueVipCreateViewB extends AroundClosure {
    public BoutiqueVipCreateViewB(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        BoutiqueVipFragment fragment = (BoutiqueVipFragment) ((Object[]) this.state)[0];
        LayoutInflater layoutInflater = (LayoutInflater) ((Object[]) this.state)[1];
        int paramInt = Conversions.intValue(((Object[]) this.state)[2]);
        ViewGroup viewGroup = (ViewGroup) ((Object[]) this.state)[3];
        JoinPoint joinPoint = (JoinPoint) ((Object[]) this.state)[4];
        return BoutiqueVipFragment.inflateFooterView(fragment, layoutInflater, paramInt, viewGroup, joinPoint);
    }
}
