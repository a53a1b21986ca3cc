/*
 * Carries a click on RadioLocationView into the aspect's around advice; run unpacks the view, the
 * clicked child and the join point, calls onViewClicked and returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewClickClosure extends AroundClosure {
  public ViewClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    RadioLocationView.onViewClicked((RadioLocationView) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
