/*
 * Lets an AspectJ around advice on the common album list click proceed into the real click
 * handler. The constructor stores the captured arguments as closure state, and run later unpacks
 * them into the handler call.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Closure that forwards the captured click arguments to the woven click handler.
public class CommonAlbumListTask extends AroundClosure {

    public CommonAlbumListTask(Object[]aspectJPoint){super(aspectJPoint);}

    @Override
    public Object run(Object[] objects) {
        // Reads the arguments saved at construction; the objects parameter is ignored, so state
        // must hold the listener, adapter, view, boxed position and join point in that order.
        Object[] objs = this.state;
        // Conversions.intValue unboxes the stored position back to the primitive int the handler
        // takes.
        CommonAlbumListFragmentH.ItemClickListener.handleItemClick((CommonAlbumListFragmentH.ItemClickListener) objs[0], (BaseQuickAdapter) objs[1], (View) objs[2], Conversions.intValue(objs[3]), (org.aspectj.lang.JoinPoint) objs[4]);
        return null;
    }
}
