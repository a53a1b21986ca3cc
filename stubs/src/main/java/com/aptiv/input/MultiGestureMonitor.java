/*
 * Stand-in for the Aptiv head unit's multi-finger gesture detector (com.aptiv.input.MultiGestureMonitor),
 * which no registry serves. Own code with the members the app calls.
 */
package com.aptiv.input;

import android.view.MotionEvent;

/**
 * Fed with a touch sequence, reports a three-finger slide: three pointers down whose mean position
 * then moves at least SLIDE_DISTANCE pixels. onTouchEvent returns true once per gesture, on the
 * event that completes the slide.
 */
public class MultiGestureMonitor {

    public static final int FINGERS = 3;
    public static final float SLIDE_DISTANCE = 100f;

    private boolean tracking;
    private boolean reported;
    private float startX;
    private float startY;

    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = false;
                reported = false;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == FINGERS) {
                    tracking = true;
                    reported = false;
                    startX = meanX(event);
                    startY = meanY(event);
                } else {
                    tracking = false;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking || reported || event.getPointerCount() != FINGERS) {
                    return false;
                }
                float dx = meanX(event) - startX;
                float dy = meanY(event) - startY;
                if (dx * dx + dy * dy >= SLIDE_DISTANCE * SLIDE_DISTANCE) {
                    reported = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
            default:
                return false;
        }
    }

    private static float meanX(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getX(i);
        }
        return sum / event.getPointerCount();
    }

    private static float meanY(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getY(i);
        }
        return sum / event.getPointerCount();
    }
}
