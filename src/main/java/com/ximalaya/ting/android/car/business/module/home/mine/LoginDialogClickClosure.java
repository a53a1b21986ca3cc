/*
 * Lets the around-click advice go on into LoginDialog.handleClick. State slots 0, 1 and 2 must
 * hold the dialog, the clicked View and the JoinPoint, in that order.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginDialogClickClosure extends AroundClosure {

    public LoginDialogClickClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] xjpcutResult) {
        Object[] state = this.state;
        LoginDialog.handleClick(((LoginDialog) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
        return null;
    }

}
