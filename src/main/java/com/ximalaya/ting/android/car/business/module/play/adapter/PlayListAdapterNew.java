/*
 * Binds track rows in the play list, showing the duration, a numbered title and which track is
 * playing. replaceData and appendData store the total count and the order flag before setting or
 * adding rows, and convert numbers each row from them: counting up from 1 in normal order, down
 * from totalCount in reverse order, and with no number when PlayTools reports segment playback.
 * The current track shows a themed scroll title in place of the plain title.
 */
package com.ximalaya.ting.android.car.business.module.play.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.device.TimeUtils;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class PlayListAdapterNew extends XmCarBaseAdapter<IOTTrackFull, BaseViewHolder> {
    private boolean reverseOrder;
    /**
     * Used only in reverse order to count numbers down; it is shared by all rows, not stored per
     * item.
     */
    private int totalCount;


    public PlayListAdapterNew() {
        super(R.layout.item_play_list_horizontal);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTTrackFull item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.duration, TimeUtils.formatMinuteSecond(item.getDuration()));
        if (PlayTools.hasCardSegmentParams()) {
            //分段播放 不显示序号
            helper.setText(R.id.title, item.getTitle());
            helper.setText(R.id.scroll_title, item.getTitle());
        } else if (!reverseOrder) {
            // Example: orderNum 0 shows as "1. " followed by the title.
            helper.setText(R.id.title, (item.getOrderNum() + 1) + ". " + item.getTitle());
            helper.setText(R.id.scroll_title, (item.getOrderNum() + 1) + ". " + item.getTitle());
        } else {
            // Example: with totalCount 20, orderNum 0 shows as "20. " and orderNum 19 as "1. ".
            helper.setText(R.id.title, (totalCount - item.getOrderNum()) + ". " + item.getTitle());
            helper.setText(R.id.scroll_title, (totalCount - item.getOrderNum()) + ". " + item.getTitle());
        }

        if (PlayTools.isCurrentDataId(item.getId())) {
            //当前播放的节目使用滚动标题
            helper.setTextColor(R.id.scroll_title, CarModeModule.getInstance().getThemeColor());
            helper.setGone(R.id.title, false);
            helper.setVisible(R.id.scroll_title, true);
        } else {
            // Rows other than the current one are white when they can be played for free and grey
            // otherwise; the scroll title keeps its colour because it is hidden.
            if(item.canFreePlay()){
                helper.setTextColor(R.id.title, Color.WHITE);
            }else {
                helper.setTextColor(R.id.title, Color.parseColor("#666666"));
            }
            helper.setVisible(R.id.title, true);
            helper.setGone(R.id.scroll_title, false);
        }
    }

    /**
     * The new count and order apply to every row the next time it is bound; setNewData then
     * replaces the rows.
     */
    public void replaceData(List<IOTTrackFull> data, int totalCount, boolean reverseOrder) {
        this.totalCount = totalCount;
        this.reverseOrder = reverseOrder;
        this.setNewData(data);
    }

    /**
     * Appending also resets the shared count and order, so a changed total renumbers earlier rows
     * when they are rebound.
     */
    public void appendData(List<IOTTrackFull> data, int totalCount, boolean reverseOrder) {
        this.totalCount = totalCount;
        this.reverseOrder = reverseOrder;
        this.addData(data);
    }
}
