/*
 * Contract PopManager uses to queue, order by priority, de-duplicate by id and show pop-ups, with
 * a callback for dismissal.
 */
package com.ximalaya.ting.android.car.ui.popup;

public interface PopItem extends Comparable<PopItem> {

    int getPopId();

    int getPriority();

    boolean isUnique();

    PopItem setOnDismissListener(DismissListener listener);

    void showByManager();

    interface DismissListener {
        void dismiss();
    }

}
