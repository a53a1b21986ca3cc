/*
 * AroundClosure that keeps the dialog, the clicked view and the join point in its state array; run
 * ignores its argument and passes those three, in that order, to PlayLiveListDialog.handleClick,
 * which dismisses the dialog on a root or close click.
 */
package com.ximalaya.ting.android.car.business.module.play.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayLiveListClickInvocation extends AroundClosure {

    public PlayLiveListClickInvocation(Object[] recordMeltdown) {
        super(recordMeltdown);
    }

    @Override
    public Object run(Object[] state) {
        Object[] recordMeltdown = this.state;
        PlayLiveListDialog.handleClick((PlayLiveListDialog) recordMeltdown[0], (View) recordMeltdown[1], (JoinPoint) recordMeltdown[2]);
        return null;
    }

}
