/*
 * Stand-in for TwoWayView's RecyclerView widget (org.lucasr.twowayview.widget.TwoWayView), whose
 * RecyclerView-based version no registry serves. Own code with the members the app calls.
 */
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView meant to be driven by one of the TwoWayView layout managers.
 */
public class TwoWayView extends RecyclerView {

    public TwoWayView(Context context) {
        super(context);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
