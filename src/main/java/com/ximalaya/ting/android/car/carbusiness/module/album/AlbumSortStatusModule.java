/*
 * Passes album sort-order changes to registered listeners through a process-wide singleton. The
 * listener list exists only between init and release, and addListener, removeListener and
 * notifyStatusChanged all dereference it, so init must run first. A CopyOnWriteArrayList lets a
 * listener unregister while a notification is running without a ConcurrentModificationException.
 */
package com.ximalaya.ting.android.car.carbusiness.module.album;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlbumSortStatusModule extends BaseModule implements AlbumSortStatusRegistry {

    private static class AlbumSortModuleHolder {
        @SuppressLint("StaticFieldLeak")
        static final AlbumSortStatusModule INSTANCE = new AlbumSortStatusModule();
    }

    public static AlbumSortStatusModule getInstance() {
        return AlbumSortModuleHolder.INSTANCE;
    }

    /**
     * Null before init and after release.
     */
    private List<AlbumSortStatusListener> listeners;

    @Override
    public void init(Context context) {
        // The guard keeps the existing listeners when init is called more than once.
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
    }

    @Override
    public void release() {
        if (listeners != null && listeners.size() > 0) {
            listeners.clear();
        }
        // Nulling after clear makes the next init create a new list.
        listeners = null;
    }


    @Override
    public void addListener(AlbumSortStatusListener listener) {
        // The contains check stops duplicates, so each listener gets one callback per
        // notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 通知排序变化状态
     *
     * @param albumId  专辑id
     */
    public void notifyStatusChanged(long albumId,boolean sequence) {
        // Iterates over a snapshot, so listeners added or removed during the loop do not affect
        // this pass.
        for(AlbumSortStatusListener listener : listeners) {
            listener.onSortStatusChanged(albumId,sequence);
        }
    }

    @Override
    public void removeListener(AlbumSortStatusListener listener) {
        // Removing a listener that is absent leaves the list unchanged.
        listeners.remove(listener);
    }
}
