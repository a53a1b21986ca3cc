/*
 * AspectJ around-closure that replays an adapter item-child click. It passes the five values
 * captured in its state array to PurchaseAlbumAdapter$ItemChildClickListener.onItemChildClickBody
 * and returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * <p>
 * 付费专辑列表条目子控件点击的切面闭包
 * </p>
 */
public class AlbumItemLongClickTask extends org.aspectj.runtime.internal.AroundClosure {

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // args is unused, and state must hold listener, adapter, view, boxed position and join
        // point in exactly this order.
        PurchaseAlbumAdapter$ItemChildClickListener.onItemChildClickBody((PurchaseAlbumAdapter$ItemChildClickListener) state[0], (BaseQuickAdapter) state[1], (View) state[2], org.aspectj.runtime.internal.Conversions.intValue(state[3]), (org.aspectj.lang.JoinPoint) state[4]);
        return null;
    }

    public AlbumItemLongClickTask(Object[] state) {
        super(state);
    }
}
