/*
 * Labels each row with a range of 20 track numbers computed from the row's position, counting up
 * from 1 or down from totalCount, and mirrors the range when reverse is set; the Integer item
 * itself is never read. The selected row gets a highlight background chosen by car mode.
 */
package com.ximalaya.ting.android.car.business.module.album.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

public class QuickSelectionAdapter extends XmCarBaseAdapter<Integer, BaseViewHolder> {
    private long totalCount;
    private boolean reverse;
    private Boolean ascending;
    private int selectedPosition = -1;

    public QuickSelectionAdapter(long totalCount, int selectedPosition, Boolean ascending, boolean reverse) {
        super(R.layout.item_quick_selection);
        this.ascending = ascending;
        this.selectedPosition = selectedPosition;
        this.totalCount = totalCount;
        this.reverse = reverse;
    }

    /**
     * Rebinds all rows so every label switches direction.
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        final int runningPosition = helper.getAdapterPosition();
        long start;
        long end;
        // Example with totalCount 45 and three rows: ascending gives 1~20, 21~40, 41~45, and
        // descending gives 45~26, 25~6, 5~1.
        if (ascending) {
            start = runningPosition * 20 + 1;
            if (runningPosition < getItemCount() - 1) {
                end = 20 * (runningPosition + 1);
            } else {
                end = totalCount;
            }
            // Mirroring maps n to totalCount - n + 1, so 1~20 becomes 45~26.
            if (reverse) {
                start = totalCount - start + 1;
                end = totalCount - end + 1;
            }
            helper.setText(R.id.textView, start + "~" + end);
        } else {
            start = totalCount - runningPosition * 20;
            if (runningPosition < getItemCount() - 1) {
                end = totalCount - 20 * (runningPosition + 1) + 1;
            } else {
                end = 1;
            }
            if (reverse) {
                start = totalCount - start + 1;
                end = totalCount - end + 1;
            }
            helper.setText(R.id.textView, start + "~" + end);
        }


        if (selectedPosition == runningPosition) {
            if (CarModeModule.getInstance().isKidMode()) {
                helper.setBackgroundRes(R.id.rl_item, R.drawable.bg_quick_selection_selected_kid);
            } else if (CarModeModule.getInstance().isNormalMode()) {
                helper.setBackgroundRes(R.id.rl_item, R.drawable.bg_quick_selection_selected);
            } else {
                helper.setBackgroundRes(R.id.rl_item, R.drawable.bg_quick_selection_selected);
            }
        } else {
            helper.setBackgroundRes(R.id.rl_item, R.drawable.bg_quick_selection_default);
        }
    }

    /**
     * Does not rebind; the new highlight appears only after the caller refreshes the rows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
