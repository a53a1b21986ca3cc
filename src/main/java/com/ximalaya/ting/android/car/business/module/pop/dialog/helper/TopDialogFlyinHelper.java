/*
 * A ConstraintHelper that, after each layout pass, slides its referenced views down into place
 * over 500 ms. The referenced ids are turned into views on every frame. The views start at minus
 * the size_72px dimension and end at zero offset. Unlike the fly-out helper, it always starts its
 * animator and has no completion listener.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ximalaya.ting.android.car.dg.R;

public class TopDialogFlyinHelper extends ConstraintHelper {

    private View[] targetViews = null;
    private Context context;

    public TopDialogFlyinHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public TopDialogFlyinHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TopDialogFlyinHelper(Context context) {
        super(context);
        this.context = context;
    }

    protected View[] getReferencedViews(ConstraintLayout container) {
        // The array is reallocated only when the referenced-id count differs from the cached
        // length.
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
        // Runs after each layout pass, so every pass starts a new slide-in animator.
        super.updatePostLayout(container);
        ValueAnimator va = ValueAnimator.ofFloat(0.0F,1.0F).setDuration(500);
        va.addUpdateListener(animation -> {
            float value = animation.getAnimatedFraction();
            applyTranslation(value, container);
        });
        va.start();
    }

    /**
     * Applies the translation to child views
     * @param process 0..1 indicating the progress of the animation
     */
    private void applyTranslation(float process, ConstraintLayout container) {
        View[] referencedViews = getReferencedViews(container);
        for (View view : referencedViews) {
            // With the dimension resolving to D, a fraction of 0 gives -D, 0.25 gives -0.75D, and
            // 1 gives 0, the laid-out position.
            float offset = (1 - process) * -context.getResources().getDimension(R.dimen.size_72px);
            view.setTranslationY(offset);
        }
    }
}
