/*
 * Carries the arguments of the landscape inflation so an aspect's around advice can run it; run
 * ignores args, unboxes the six state slots in the order initView stores them and calls
 * inflateHorizontal.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HorizontalInflateClosure extends AroundClosure {
  public HorizontalInflateClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    return RadioLocationView.inflateHorizontal((RadioLocationView) state[0], (LayoutInflater) state[1], Conversions.intValue(state[2]), (ViewGroup) state[3], Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
  }
}
