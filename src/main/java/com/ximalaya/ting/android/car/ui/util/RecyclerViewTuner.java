/*
 * Tunes a fragment's RecyclerView: Glide image loads are paused or resumed with the scroll state,
 * item animations are removed and the fling speed is capped by reflection. A fragment lifecycle
 * listener removes the scroll listener and itself when the fragment is destroyed.
 */
package com.ximalaya.ting.android.car.ui.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.FragmentLifecycleMonitor;

import com.ximalaya.ting.android.car.image.GlideUtil;

import java.lang.reflect.Field;

public class RecyclerViewTuner {

    private static final int MAX_FLING_VELOCITY_CUSTOM = 1500;

    public static final void tuneRecyclerView(
            final Fragment fragment,
            final RecyclerView view) {
        // Nothing is installed for a fragment that is not attached or is on its way out.
        if(fragment == null || view == null || !fragment.isAdded() || fragment.isRemoving()
                 || fragment.isDetached()) return;
        final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int event) {
                super.onScrollStateChanged(recyclerView, event);
                // State 0 resumes the fragment's image requests; every other state pauses them.
                if(event == 0) {
                    GlideUtil.getRequestManager(fragment).resumeRequests();
                } else {
                    GlideUtil.getRequestManager(fragment).pauseRequests();
                }
            }
        };
        FragmentLifecycleMonitor.getInstance().addListener(
                fragment,
                new FragmentLifecycleMonitor.FragmentLifecycleListener() {
                    @Override
                    public void onViewCreated(Bundle savedInstanceState) {

                    }

                    @Override
                    public void onDestroyed() {
                        view.removeOnScrollListener(scrollListener);
                        FragmentLifecycleMonitor.getInstance().removeListener(fragment,this);
                    }
                });
        view.addOnScrollListener(scrollListener);
        view.setItemAnimator(null);
        // 调整recyclerview的最大滚动速度
        try {
            // Writes the private fling-speed field; if the lookup or the write fails, the
            // exception is ignored and the default speed stays.
            Field field = view.getClass().getDeclaredField("mMaxFlingVelocity");
            field.setAccessible(true);
            field.set(view, MAX_FLING_VELOCITY_CUSTOM);
        } catch (Exception e) {
        }
    }
}
