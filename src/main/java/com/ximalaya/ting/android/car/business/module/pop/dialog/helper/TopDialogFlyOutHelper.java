/*
 * A ConstraintHelper that, after each layout pass, slides its referenced views upward over 500 ms,
 * from their resting place to minus the size_72px dimension. The ids set on the helper are
 * resolved to views on every frame. A listener is told when the animation reaches its end. The
 * animator starts only when a listener is present, so without one nothing moves.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ximalaya.ting.android.car.dg.R;

public class TopDialogFlyOutHelper extends ConstraintHelper {

    /**
     * Reused between frames and reallocated only when the number of referenced ids changes.
     */
    private View[] targetViews = null;
    private Context context;
    private OnFlyOutFinishedListener listener;

    public TopDialogFlyOutHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public TopDialogFlyOutHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TopDialogFlyOutHelper(Context context) {
        super(context);
        this.context = context;
    }

    protected View[] getReferencedViews(ConstraintLayout container) {
        // mCount and mIds are the ConstraintHelper's referenced-id count and array, so a helper
        // with three ids returns a three-slot array.
        if (targetViews == null || targetViews.length != mCount) {
            targetViews = new View[mCount];
        }
        for (int i=0; i<mCount; i++) {
            int id = mIds[i];
            targetViews[i] = container.getViewById(id);
        }
        return targetViews;
    }

    @Override
    public void updatePostLayout(final ConstraintLayout container) {
        super.updatePostLayout(container);
        ValueAnimator va = ValueAnimator.ofFloat(0.0F,1.0F).setDuration(500);
        va.addUpdateListener(animation -> {
            float value = animation.getAnimatedFraction();
            applyTranslation(value, container);
            // Fires on the frame whose fraction is exactly 1, the end frame, and not on earlier
            // frames.
            if(listener != null && value == 1.0F) {
                listener.onFinished();
            }
        });
        if(listener != null) {
            va.start();
        }
    }

    /**
     * Notified when the fly-out animation reaches its end
     */
    public interface OnFlyOutFinishedListener {
        void onFinished();
    }

    /**
     * Applies the translation to child views
     * @param process 0..1 indicating the progress of the animation
     */
    private void applyTranslation(float process, ConstraintLayout container) {
        View[] referencedViews = getReferencedViews(container);
        for (View view : referencedViews) {
            // With the dimension resolving to D, a fraction of 0.5 gives -D/2 and a fraction of 1
            // gives -D, leaving the views one D above their laid-out place.
            float offset = -process * context.getResources().getDimension(R.dimen.size_72px);
            view.setTranslationY(offset);
        }
    }
}
