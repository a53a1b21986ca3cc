/*
 * Throttles explicit garbage collection by how long ago the last one ran. A request within 3 s of
 * the last GC is dropped. One 3–10 s after is deferred to the next idle moment of the message
 * queue. Any later request is posted through ThreadUtils.runOnUiThread. Each run clears Glide's
 * memory cache, calls Runtime.gc, returns gcState to idle and records the time, and gcState blocks
 * new scheduling while a task is pending. A watchdog, first posted 5 s after the singleton is
 * built, re-posts itself every 30 s.
 */
package com.ximalaya.ting.android.car.base;

import android.os.MessageQueue;
import android.util.Log;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;

import com.bumptech.glide.Glide;

public class IdleGcManager {

    /**
     * Starting at 0 makes the first requestGc fall into the long-idle branch, since now minus 0
     * exceeds 10000, so it runs without waiting for idle.
     */
    private long lastGcTime = 0L;

    private GcState gcState = GcState.GC_IDLE;

    /**
     * A single shared instance lets removeIdleHandler and removeCallbacks find the pending task,
     * whichever way it was queued.
     */
    private GcTask gcTask = new GcTask();

    private IdleGcManager() {
        scheduleWatchdog();
    }

    private static class InstanceHolder {
        final static IdleGcManager instance = new IdleGcManager();
    }

    public static IdleGcManager getInstance() {
        return InstanceHolder.instance;
    }

    private boolean isIdleMedium() {
        long idleMillis = System.currentTimeMillis() - lastGcTime;
        // Example: 5000 ms since the last GC gives medium, 12000 ms gives long, and 2000 ms is
        // caught by wasRecentlyGc.
        return idleMillis > 3000L && idleMillis <= 10000L;
    }

    private boolean isIdleLong() {
        long idleMillis = System.currentTimeMillis() - lastGcTime;
        return idleMillis > 10000L;
    }

    private boolean wasRecentlyGc() {
        long idleMillis = System.currentTimeMillis() - lastGcTime;
        return idleMillis <= 3000L;
    }

    public void requestGc() {

        if (gcState == GcState.GC_DOING) {
            return;
        }

        if (wasRecentlyGc()) {
            return;
        }

        // Both queues are purged before adding, so the task is never pending in two places at
        // once.
        if (isIdleMedium()) {
            ThreadUtils.removeIdleHandler(gcTask);
            ThreadUtils.removeCallbacks(gcTask);
            ThreadUtils.addIdleHandler(gcTask);

            gcState = GcState.GC_DOING;
        } else if (isIdleLong()) {
            ThreadUtils.removeCallbacks(gcTask);
            ThreadUtils.removeIdleHandler(gcTask);

            ThreadUtils.runOnUiThread(gcTask);

            gcState = GcState.GC_DOING;
        }
    }

    public void forceGc() {
        if (gcState == GcState.GC_DOING) {
            return;
        }

        ThreadUtils.removeIdleHandler(gcTask);
        ThreadUtils.removeCallbacks(gcTask);
        ThreadUtils.addIdleHandler(gcTask);

        gcState = GcState.GC_DOING;
    }

    /**
     * GC状态
     */
    enum GcState {
        GC_DOING,
        GC_IDLE
    }

    interface GcMarker {

    }

    private class GcTask implements Runnable, MessageQueue.IdleHandler, GcMarker {

        @Override
        public boolean queueIdle() {
            runGc();
            // Returning false removes the idle handler after a single run, so each request yields
            // one GC.
            return false;
        }

        @Override
        public void run() {
            runGc();
        }

        public void runGc() {
            Glide.get(AppContext.getContext()).clearMemory();
            Runtime.getRuntime().gc();

            // Only this reset lets requestGc and forceGc schedule again; until the task runs, they
            // both return early.
            gcState = GcState.GC_IDLE;

            lastGcTime = System.currentTimeMillis();

            Log.d(IdleGcManager.class.getSimpleName(), "gc ");
        }
    }

    /**
     * 看门狗
     */
    private class GcWatchdog implements Runnable {

        @Override
        public void run() {
            if (!wasRecentlyGc()) {
                // forceGc ignores the idle windows and always waits for queue idle, unlike
                // requestGc's long branch.
                forceGc();
            }
            // The watchdog re-posts unconditionally, so it keeps running every 30 s for the life
            // of the process.
            ThreadUtils.postDelayed(this, 30000L);
        }
    }

    private void scheduleWatchdog() {
        ThreadUtils.postDelayed(new GcWatchdog(), 5000);
    }
}
