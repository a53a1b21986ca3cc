package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.view.View;

/**
 * <p>
 * 付费专辑列表底部点击的切面闭包
 * </p>
 */
public class AlbumFooterClickTask extends org.aspectj.runtime.internal.AroundClosure {

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Same three-slot layout as the header task: listener, view, join point. A different order fails
        // at the cast.
        PurchaseAlbumAdapter$FooterView$ClickListener.onClickBody((PurchaseAlbumAdapter$FooterView$ClickListener) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }

    public AlbumFooterClickTask(Object[] state) {
        super(state);
    }
}
