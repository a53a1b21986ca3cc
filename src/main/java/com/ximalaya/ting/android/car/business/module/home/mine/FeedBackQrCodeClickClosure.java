/*
 * Lets the around-click advice go on into QrCodeClickListener.showQrCode. It unpacks the listener,
 * the clicked View and the JoinPoint from state slots 0, 1 and 2 and returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FeedBackQrCodeClickClosure extends AroundClosure {

    public FeedBackQrCodeClickClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] xjpcutResult) {
        Object[] state = this.state;
        QrCodeClickListener.showQrCode(((QrCodeClickListener) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
        return null;
    }

}
