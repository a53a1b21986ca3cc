package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * <p>
 * 付费专辑列表条目点击的切面闭包
 * </p>
 */
public class AlbumItemClickTask extends org.aspectj.runtime.internal.AroundClosure {

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Ignores args; state slots 0 to 4 must be listener, adapter, view, position and the join
        // point, in this order, or the casts fail.
        PurchaseAlbumAdapter$ItemClickListener.onItemClickBody((PurchaseAlbumAdapter$ItemClickListener) state[0], (BaseQuickAdapter) state[1], (View) state[2], org.aspectj.runtime.internal.Conversions.intValue(state[3]), (org.aspectj.lang.JoinPoint) state[4]);
        return null;
    }

    public AlbumItemClickTask(Object[] state) {
        super(state);
    }
}
