/*
 * Singleton queue that shows one PopItem at a time in priority order. The item on screen stays in
 * the queue as current; its dismiss callback, installed by enqueue, removes it and shows the new
 * head. The static suspended flag only stops enqueue from showing the first item, and showNext
 * does not check it.
 */
package com.ximalaya.ting.android.car.ui.popup;

import com.ximalaya.ting.android.car.ui.popup.PopItem.DismissListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.PriorityQueue;

public class PopManager implements DismissListener {

    private static PopManager instance;

    public static boolean suspended;

    private PopItem current;

    private PriorityQueue<PopItem> queue;

    private PopManager() {
        new ArrayList<>();
        if (this.queue == null) {
            this.queue = new PriorityQueue<>();
        }
    }

    /**
     * Created lazily on first use, under the class lock.
     */
    public static PopManager getInstance() {
        if (instance == null) {
            synchronized (PopManager.class) {
                if (instance == null) {
                    instance = new PopManager();
                }
            }
        }
        return instance;
    }

    /**
     * If a unique item's id is already queued, the queued item is replaced by the new one.
     */
    public synchronized void enqueue(PopItem iPopItem) {
        iPopItem.setOnDismissListener(this);
        if (iPopItem.isUnique()) {
            for (PopItem iPopItem2 : this.queue) {
                if (iPopItem2.getPopId() == iPopItem.getPopId()) {
                    // Leaving the loop right after the removal means the for-each iterator is never
                    // used on the changed queue.
                    this.queue.remove(iPopItem2);
                    break;
                }
            }
        }

        this.queue.add(iPopItem);
        // Size 1 means nothing else was queued or showing, so the new item is shown at once;
        // otherwise it waits for the dismiss chain.
        if (this.queue.size() == 1 && !suspended) {
            this.current = iPopItem;
            this.current.showByManager();
        }
    }

    /**
     * Drops every queued item and the current reference without dismissing anything already on
     * screen.
     */
    public void clear() {
        this.queue.clear();
        if (this.current != null) {
            this.current = null;
        }
    }

    public boolean isEmpty() {
        return this.queue.isEmpty() && this.current == null;
    }

    public void removeCurrent() {
        // current is cleared only when nothing is left; when others remain it keeps pointing at
        // the dismissed item until showNext replaces it.
        if (this.current == null) {
            return;
        }
        this.queue.remove(this.current);
        if (this.queue.size() == 0) {
            this.current = null;
        }
    }

    @Override
    public void dismiss() {
        removeCurrent();
        showNext();
    }

    public void showNext() {
        if (this.queue.size() == 0) {
            return;
        }
        PopItem nextItem = this.queue.element();
        if (nextItem == null) {
            return;
        }
        this.current = nextItem;
        this.current.showByManager();
    }

    /**
     * Removes every queued item whose pop id is 1, the current one included if it matches, while
     * current itself is left unchanged.
     */
    public void removeSystemPops() {
        Iterator<PopItem> it = this.queue.iterator();
        while (true) {
            boolean matches = true;
            if (!it.hasNext()) {
                return;
            }
            PopItem next = it.next();
            if (next.getPopId() != 1) {
                matches = false;
            }
            if (matches) {
                it.remove();
            }
        }
    }
}
