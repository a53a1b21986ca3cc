package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView for pages that sit inside a pager scrolling the same way: while the list can
 * still scroll in the direction of a drag it keeps the gesture, and at its ends it lets the
 * pager take over.
 */
public class RecyclerView2 extends RecyclerView {

    private float downX;
    private float downY;

    public RecyclerView2(Context context) {
        super(context);
    }

    public RecyclerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                boolean horizontal = Math.abs(dx) > Math.abs(dy);
                // Dragging right/down scrolls the list towards its start (negative direction).
                boolean canScroll = horizontal
                        ? canScrollHorizontally(dx > 0 ? -1 : 1)
                        : canScrollVertically(dy > 0 ? -1 : 1);
                getParent().requestDisallowInterceptTouchEvent(canScroll);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
