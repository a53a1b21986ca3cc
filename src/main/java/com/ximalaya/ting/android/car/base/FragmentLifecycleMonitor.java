/*
 * Singleton FragmentManager callback that times registered pages and relays view lifecycle events
 * to per-fragment listeners. When a view is created for a class with a PageNameRegistry name, a
 * TraceBuilder holding the start time is stored as a view tag. When that view is destroyed, the
 * builder receives the end and elapsed times and is sent. Listener adds and removes run through
 * the UI thread, and each fragment's entry is dropped after its destroy dispatch, so a listener
 * must be added again to hear the next view.
 */
package com.ximalaya.ting.android.car.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.business.module.home.MainFragmentH;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.activity.ActivityStack;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.car.framework.base.BaseActivity;
import com.ximalaya.ting.android.car.framework.base.BaseFragment;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fragment 生命周期监听管理类，可以替代FragmentLifecycleCallback 提供实例化相关生命周期的回调
 * 使用方法如下：
 *
 *
 * FragmentLifecycleMonitor.getInstance().addListener(this, new FragmentLifecycleMonitor.FragmentLifecycleListener() {
 *                     @Override
 *                     public void onViewCreated(Bundle savedInstanceState) {
 *                         Log.d("tag", "testFragment -- created");
 *                     }
 *
 *                     @Override
 *                     public void onDestroyed() {
 *                         Log.d("tag", "testFragment -- destroyed");
 *                     }
 *                 });
 */
public class FragmentLifecycleMonitor extends FragmentManager.FragmentLifecycleCallbacks {
    
    /**
     * Keyed by fragment instance; each HashSet ignores a listener added twice. Entries are removed
     * only by dispatchDestroy.
     */
    private Map<Fragment, Set<FragmentLifecycleListener>> fragmentCallbacks = new HashMap<>();
    
    
    /**
     * A null manager is ignored; the same holds in register.
     */
    public void unregister(FragmentManager fm) {
        if (fm != null) {
            fm.unregisterFragmentLifecycleCallbacks(this);
        }
    }
    
    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        
        // Only fragments whose class has a registered page name carry a trace builder to finish.
        String logicPageTitle = PageNameRegistry.getPageName(f.getClass());
        if (StringUtils.isNotEmpty(logicPageTitle)) {
            if (f.getView() != null) {
                Object obj = f.getView().getTag(R.id.stat_event_id);
                if (obj != null && obj instanceof TraceBuilder) {
                    TraceBuilder builder = (TraceBuilder) obj;
                    try {
                        long endTime = System.currentTimeMillis();
                        // Example: a start of 1000 and an end of 6000 give offTime 5000. A missing
                        // or non-long startTime throws; the exception is caught and printed, so
                        // the listener dispatch below still runs.
                        long oldStartTime = (long) builder.get("startTime");
                        long offTime = endTime - oldStartTime;
                        builder.put("endTime", endTime);
                        builder.put("offTime", offTime);
                        builder.send();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        dispatchDestroy(f);
    }
    
    /**
     * Holder idiom: the instance is created when this class loads, on the first getInstance call.
     */
    private static class SingletonHolder {
        static final FragmentLifecycleMonitor INSTANCE = new FragmentLifecycleMonitor();
    }
    
    public static FragmentLifecycleMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    private FragmentLifecycleMonitor() {
    
    }
    
    
    public void removeListener(final Fragment fragment, final FragmentLifecycleListener listener) {
        
        if (listener == null || fragment == null) {
            return;
        }
        
        // Removal runs through the UI thread, like adds and dispatches. A fragment without an
        // entry is ignored, and a set emptied here stays in the map.
        ThreadUtils.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                Set<FragmentLifecycleListener> listenerList = fragmentCallbacks.get(fragment);
                if (listenerList == null) {
                    return;
                }
                listenerList.remove(listener);
            }
        });
        
        
    }
    
    public void register(FragmentManager fm) {
        if (fm != null) {
            // Passing true makes the callbacks cover child fragment managers as well.
            fm.registerFragmentLifecycleCallbacks(this, true);
        }
    }
    
    public void addListener(final Fragment fragment, final FragmentLifecycleListener listener) {
        
        if (listener == null || fragment == null) {
            return;
        }
        
        
        ThreadUtils.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                
                // The check happens when the runnable runs, so a fragment that is detached or
                // being removed by then gets no listener.
                if (!(fragment.isAdded() && !fragment.isRemoving() && !fragment.isDetached())) {
                    return;
                }
                //由于逻辑全部放到UI线程，不用担心多线程添加
                Set<FragmentLifecycleListener> listenerList = fragmentCallbacks.get(fragment);
                if (listenerList == null) {
                    listenerList = new HashSet<>();
                    listenerList.add(listener);
                    fragmentCallbacks.put(fragment, listenerList);
                } else {
                    listenerList.add(listener);
                }
            }
        });
        
    }
    
    
    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // Without a MainFragmentH in the top activity, the method returns before the trace setup
        // and before dispatchViewCreated, so listeners hear nothing.
        BaseFragment baseFragment = ((BaseActivity) activity).findFragment(MainFragmentH.class);
        if (baseFragment == null) {
            return;
        }
        String logicPageTitle = PageNameRegistry.getPageName(f.getClass());
        if (StringUtils.isNotEmpty(logicPageTitle)) {
            if (v != null) {
                TraceBuilder traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage(logicPageTitle);
                traceBuilder.setSessionId(TraceManager.getSessionId());
                String key = "pageTime";
                traceBuilder.startTimer(key);
                traceBuilder.stopTimer(key);
                
                // Read back as "startTime" in onFragmentViewDestroyed to compute offTime.
                traceBuilder.put("startTime", System.currentTimeMillis());
                f.getView().setTag(R.id.stat_event_id, traceBuilder);
            }
        }
        
        dispatchViewCreated(f, savedInstanceState);
    }
    
    private void dispatchViewCreated(Fragment fragment, Bundle savedInstanceState) {
        // Does nothing for fragments with no entry or an empty set; the entry is kept for the
        // destroy dispatch.
        if (!fragmentCallbacks.containsKey(fragment)) {
            return;
        }
        Set<FragmentLifecycleListener> listeners = fragmentCallbacks.get(fragment);
        if (ObjectUtils.isEmpty(listeners)) {
            return;
        }
        
        for (FragmentLifecycleListener listener : listeners) {
            listener.onViewCreated(savedInstanceState);
        }
    }
    
    private void dispatchDestroy(Fragment fragment) {
        if (!fragmentCallbacks.containsKey(fragment)) {
            return;
        }
        Set<FragmentLifecycleListener> listeners = fragmentCallbacks.get(fragment);
        if (ObjectUtils.isEmpty(listeners)) {
            return;
        }
        // After notifying, the set is cleared and the entry removed; an empty set returns early
        // instead and stays in the map.
        for (FragmentLifecycleListener listener : listeners) {
            listener.onDestroyed();
        }
        listeners.clear();
        fragmentCallbacks.remove(fragment);
    }
    
    
    /**
     * Per-fragment callbacks: onViewCreated with the saved state, and onDestroyed when the view is
     * destroyed.
     */
    public interface FragmentLifecycleListener {
        void onViewCreated(Bundle savedInstanceState);
        
        void onDestroyed();
    }
    
    
}
