/*
 * Binds radio schedule rows with a start–end time range, the related program name, and
 * highlighting for the current and on-air entries. The list type given at construction decides
 * whether on-air checking runs at all: only type 2 asks TimeRangeParser for the state of the
 * range, and on-air rows are dimmed. The row whose id matches the player's current model gets the
 * themed scroll title; other rows show the plain title, with 未知节目 when the program or its name is
 * missing.
 */
package com.ximalaya.ting.android.car.business.module.play.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.util.Logger2;
import com.ximalaya.ting.android.opensdk.util.TimeRangeParser;

public class ScheduleListAdapterNew extends XmCarBaseAdapter<IOTSchedule, BaseViewHolder> {

    /**
     * Copied from the fragment's listType; only 2 turns on the on-air check.
     */
    private int scheduleType = 0;

    public ScheduleListAdapterNew(int listType) {
        super(R.layout.item_schedule_list_horizontal);
        this.scheduleType = listType;
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTSchedule item) {
        if (item == null) {
            return;
        }
        // Example: start 08:00 and end 09:00 give "08:00-09:00", the same joined form that isOnAir
        // passes to the parser.
        helper.setText(R.id.duration, String.format("%s-%s", item.getStartTime(), item.getEndTime()));

        // On-air rows get white at alpha 0x66 in place of full white, for both the time and the
        // title.
        if (isOnAir(item.getStartTime(), item.getEndTime())) {
            helper.setTextColor(R.id.duration, Color.parseColor("#66FFFFFF"));
            helper.setTextColor(R.id.title, Color.parseColor("#66FFFFFF"));
        } else {
            helper.setTextColor(R.id.duration, Color.parseColor("#FFFFFF"));
            helper.setTextColor(R.id.title, Color.parseColor("#FFFFFF"));
        }
        PlayableModel model = PlayerModule.getInstance().getCurrentModel();
        // Rows match by id against the player's data id; when nothing is loaded, the model is null
        // and no row is current.
        if (model != null && item.getId() == model.getDataId()) {
            if (item.getRelatedProgram() == null || TextUtils.isEmpty(item.getRelatedProgram().getProgramName())) {
                helper.setText(R.id.scroll_title, "未知节目");
            } else {
                helper.setText(R.id.scroll_title, item.getRelatedProgram().getProgramName());
            }
            //当前播放的节目使用滚动标题
            helper.setGone(R.id.title, false);
            helper.setVisible(R.id.scroll_title, true);
            helper.setTextColor(R.id.scroll_title, CarModeModule.getInstance().getThemeColor());
        } else {

            // The null check comes first so getProgramName is never called on a missing program.
            if (item.getRelatedProgram() == null || TextUtils.isEmpty(item.getRelatedProgram().getProgramName())) {
                helper.setText(R.id.title, "未知节目");
            } else {
                helper.setText(R.id.title, item.getRelatedProgram().getProgramName());
            }
            helper.setVisible(R.id.title, true);
            helper.setGone(R.id.scroll_title, false);
        }
    }


    private boolean isOnAir(String startTime, String endTime) {

        // Lists other than type 2 never report on air, so all their rows stay full white.
        if (scheduleType != 2) {
            return false;
        }
        // A parse failure is logged and leaves the status at 0.
        int status = 0;
        try {
            status = TimeRangeParser.getTimeRangeState(startTime + "-" + endTime);
        } catch (IllegalArgumentException e) {
            Logger2.log(BaseQuickAdapter.TAG, "", e);
        }
        // Only a state of 1 dims the row; any other value, including 0 after a failed parse,
        // leaves it full white.
        return status == 1;
    }
}
