/*
 * Hosts one ViewPager page's fragment inside a FrameLayout whose generated id serves as the
 * fragment container. The fragment is created from the factory the first time its page is
 * selected, then shown or unloaded as the selection moves. A LiveFragment is removed and rebuilt
 * on its next selection, while any other fragment is only hidden and kept. While attached to a
 * window, the view is registered for component callbacks on the application context, and those
 * handlers do nothing.
 */
package com.ximalaya.ting.android.car.business.module.home;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.home.live.LiveFragment;

public class FragmentWrapper extends FrameLayout implements ViewPager.OnPageChangeListener, ComponentCallbacks {
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private int containerId;
    private CommonCarFragment.FragmentFactory pageCallback = null;
    private int pageIndex;

    public FragmentWrapper(Context context, FragmentManager fragmentManager, CommonCarFragment.FragmentFactory pageCallback,
                           int pageIndex) {
        super(context);
        this.pageCallback = pageCallback;
        this.fragmentManager = fragmentManager;
        this.pageIndex = pageIndex;
        // The generated id is set as this view's id so that add(containerId, ...) places the
        // fragment inside this wrapper.
        containerId = ViewCompat.generateViewId();
        setId(containerId);
    }

    private void hideFragment() {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.hide(currentFragment);
        beginTransaction.commit();
        Log.v(FragmentWrapper.class.getSimpleName(), "hideFragment: " + currentFragment.getClass().getSimpleName());
    }

    private void removeFragment() {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.remove(currentFragment);
        beginTransaction.commit();
        Log.v(FragmentWrapper.class.getSimpleName(), "removeFragment: " + currentFragment.getClass().getSimpleName());
        // Clearing the reference makes the next showFragment build a new instance from the
        // factory.
        currentFragment = null;
    }

    public void unloadFragment() {
        // hideFragment and removeFragment both dereference currentFragment, so this null check is
        // their guard.
        if (currentFragment == null) return;
        if (currentFragment instanceof LiveFragment) {
            removeFragment();
        } else {
            hideFragment();
        }
    }

    public void showFragment() {
        if (currentFragment != null) {
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.show(currentFragment);
            beginTransaction.commit();
            return;
        }

        currentFragment = pageCallback.create(null);
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // The fragment is tagged with its full class name, and commit queues the transaction
        // rather than running it immediately.
        beginTransaction.add(containerId, currentFragment, currentFragment.getClass().getName());
        beginTransaction.commit();
        Log.v(FragmentWrapper.class.getSimpleName(), "showFragment: " + currentFragment.getClass().getSimpleName());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every wrapper registered with the pager receives each selection; the one whose pageIndex
        // matches shows its fragment and the rest unload theirs.
        if (position == pageIndex) {
            showFragment();
        } else {
            unloadFragment();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registration on the application context is undone in onDetachedFromWindow; without
        // that, the application would keep a reference to this view.
        getContext().getApplicationContext().registerComponentCallbacks(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().getApplicationContext().unregisterComponentCallbacks(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
