package com.ximalaya.ting.android.car.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar whose dragging can be switched off: while it cannot seek, touches leave the
 * progress alone (an OnTouchListener still sees them).
 */
public class ForbidableSeekBar extends AppCompatSeekBar {

    private boolean canSeek = true;

    public ForbidableSeekBar(Context context) {
        super(context);
    }

    public ForbidableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForbidableSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canSeek && super.onTouchEvent(event);
    }
}
