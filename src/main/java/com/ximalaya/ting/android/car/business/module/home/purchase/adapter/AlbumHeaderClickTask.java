package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.view.View;

/**
 * <p>
 * 付费专辑列表头部点击的切面闭包
 * </p>
 */
public class AlbumHeaderClickTask extends org.aspectj.runtime.internal.AroundClosure {

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only three state slots here: listener, clicked view, then the join point; args is not
        // read.
        PurchaseAlbumAdapter$HeaderView$ClickListener.onClickBody((PurchaseAlbumAdapter$HeaderView$ClickListener) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }

    public AlbumHeaderClickTask(Object[] state) {
        super(state);
    }
}
