package com.ximalaya.ting.android.car.framework.base;

/**
 * Marks a fragment that reports its life cycle to {@link FragmentLifecycleHelper}.
 */
public interface FragmentLifecycleAware {
}
