/*
 * Binds the history list's two row kinds, records (type 1) and time-group labels (type 2), and
 * picks the record row layout from screen orientation once, at construction. Record rows show a
 * radio or a track, depending on the record's content type. The second line of a record row shows
 * a date or a played percentage. Each row registers the child views whose clicks the hosting
 * fragment handles. Private helpers format the percentage, the date and the album cover URL.
 */
package com.ximalaya.ting.android.car.business.module.history.adapter;

import android.util.Log;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.model.PlayHistoryItem;
import com.ximalaya.ting.android.car.business.model.TimeLabelItem;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.device.TimeUtils;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayHistoryAdapter<T extends MultiItemEntity> extends XmCarBaseMultiItemAdapter<T, BaseViewHolder> {
    public PlayHistoryAdapter(List<T> data) {
        super(data);
        // 1: 历史记录, 2: 时间标签
        addItemType(1, ScreenUtils.isLandscape() ? R.layout.item_play_history_h : R.layout.item_play_history_v);
        addItemType(2, R.layout.item_history_timeline);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        switch (helper.getItemViewType()) {
            case 1:
                final PlayHistoryItem playHistoryItem = (PlayHistoryItem) item;
                IOTHistoryPlayRecordFull ioFullRecord = playHistoryItem.getPlayHistory();

                // Content type 2 is bound as a radio and 1 as a track. A null radio or track skips
                // binding of the cover and texts for that row.
                if (ioFullRecord.getContentType() == 2) {
                    IOTRadio radio = ioFullRecord.getRadio();
                    if (radio != null) {
                        ((CarImageView) helper.getView(R.id.iv_cover)).loadNetRes(radio.getSmallCoverUrl()).radius(ResourceUtils.getDimensionPixelSize(R.dimen.size_4px)).build();
                        helper.setText(R.id.tv_track_name, radio.getName());
                        helper.setText(R.id.tv_track_percent, "上次收听时间:" + formatDate(ioFullRecord.getEndedAt()));
                    }
                }
                if (ioFullRecord.getContentType() == 1) {
                    IOTTrackFull detailInfo = ioFullRecord.getTrack();
                    if (detailInfo != null) {
                        Log.i("PlayHistoryAdapter", "PlayHistoryAdapter/convert: title = " + detailInfo.getTitle() + "\n" + ",type = " + detailInfo.getType() + "\n" + ",cover = " + IotDataUtils.getImageUrl(detailInfo.getImage()));
                        ((CarImageView) helper.getView(R.id.iv_cover)).loadNetRes(getAlbumCoverUrl(ioFullRecord.getAlbum())).radius(ResourceUtils.getDimensionPixelSize(R.dimen.size_4px)).build();
                        helper.setText(R.id.tv_track_name, detailInfo.getTitle());
                        // This joins the formatted duration with the played share, so 100 of 300
                        // seconds shows the duration followed by " 已播33%".
                        helper.setText(R.id.tv_track_percent, TimeUtils.formatMinuteSecond(detailInfo.getDuration()) + " 已播" + calcPercent(ioFullRecord.getPlayedSecs(), detailInfo.getDuration()) + "%");
                    }
                }

                helper.setText(R.id.icon_delete, R.string.car_icon_delete);
                // These registrations route root and delete taps to the fragment's child click
                // listener. Label rows register clear the same way below.
                helper.addOnClickListener(R.id.icon_delete);
                helper.addOnClickListener(R.id.root);

                // Binds the whole record as trace data on the delete view.
                AutoTraceHelper.bindData(helper.getView(R.id.icon_delete), "PlayHistory_Adapter_Delete", ioFullRecord);
                break;
            case 2:
                final TimeLabelItem timeLabelItem = (TimeLabelItem) item;
                helper.setText(R.id.label, timeLabelItem.getLabel());
                helper.addOnClickListener(R.id.clear);
                break;
            default:
                break;
        }


    }

    /**
     * 算播放百分比
     */
    private String calcPercent(long playedSecs, long duration) {
        // Formats with at most two decimals, then rounds to a whole number only when a '.'
        // appears. In a locale using '.', 100/300 gives "33.33" and then "33", while 150/300 gives
        // "50" unchanged.
        NumberFormat numberFormat = NumberFormat.getInstance();
        // 设置精确到小数点后2位
        numberFormat.setMaximumFractionDigits(2);
        String result = numberFormat.format((float) playedSecs / (float) duration * 100);
        if (result.contains(".")) {
            double douValue = Double.parseDouble(result);
            long longValue = Math.round(douValue);
            result = longValue + "";
        }
        return result;
    }

    private String formatDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Date date = calendar.getTime();
        // The date has day precision in the default time zone, and the time of day is dropped.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    private String getAlbumCoverUrl(IOTAlbumFull albumData) {
        // Picks the largest cover size present, falling back from large to middle to small, then
        // to an empty string. The album and its cover object must be non-null.
        String cover;
        if (ObjectUtils.isNotEmpty(albumData.getCover().getLarge())) {
            cover = albumData.getCover().getLarge().getUrl();
        } else if (ObjectUtils.isNotEmpty(albumData.getCover().getMiddle())) {
            cover = albumData.getCover().getMiddle().getUrl();
        } else if (ObjectUtils.isNotEmpty(albumData.getCover().getSmall())) {
            cover = albumData.getCover().getSmall().getUrl();
        } else {
            cover = "";
        }
        return cover;
    }
}
