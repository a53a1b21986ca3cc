/*
 * Binds album tracks to list rows. Each row shows the title, an order number counted up from 1 or
 * down from a maximum, the duration, a badge chosen by track type, a theme-colored title for the
 * track now playing, and a dimmed title for tracks the user cannot play. A player status listener
 * registered in the constructor re-reads the current track id on start, pause, stop, switch and
 * completion, then rebinds every row; release() must be called to unregister it. appendTracks adds
 * a page and records the order settings that convert reads for every row.
 */
package com.ximalaya.ting.android.car.business.module.album.adapter;

import android.util.Log;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.device.TimeUtils;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class NewTrackAdapter extends XmCarBaseAdapter<IOTTrackFull, BaseViewHolder> {
    /**
     * Consulted on every bind to decide which titles are dimmed, so a login or VIP change shows on
     * the next rebind.
     */
    private LoginService userService = ModuleRegistry.getModule(LoginService.class);
    /**
     * Both values come from the latest appendTracks call and apply to all rows, including rows
     * appended earlier.
     */
    private int maxOrderNum;
    private boolean reverseOrder;
    /**
     * Id of the player's current track, or -1 when the player has no current model.
     */
    private long playingTrackId;

    public NewTrackAdapter(List<IOTTrackFull> data) {
        super(R.layout.item_list_track, data);
        updatePlayingTrack();
        // The listener field is already set here: field initializers run before the constructor
        // body, even though the field is declared below.
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(playerStatusListener);
    }

    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            updatePlayingTrack();
        }

        @Override
        public void onPlayPause() {
            updatePlayingTrack();
        }

        @Override
        public void onPlayStop() {
            updatePlayingTrack();
        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
            updatePlayingTrack();
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onBufferProgress(int i) {

        }

        @Override
        public void onPlayProgress(int i, int i1) {

        }

        @Override
        public boolean onError(XmPlayerException e) {
            return false;
        }

        @Override
        public void onSoundPlayComplete(boolean v) {
            updatePlayingTrack();
        }
    };

    private void updatePlayingTrack() {
        // Reset first so that no row stays highlighted when the player has no current model.
        playingTrackId = -1;
        PlayableModel model = PlayerModule.getInstance().getCurrentModel();
        if (null != model) {
            playingTrackId = model.getDataId();
        }
        // Rebinds all rows so the highlight moves to the new track.
        notifyDataSetChanged();
    }

    /**
     * Must be called when the adapter is discarded; until then the player keeps calling this
     * listener, which rebinds the whole list.
     */
    public void release() {
        XmPlayerManager.getInstance(AppContext.getContext()).removePlayerStatusListener(playerStatusListener);
    }

    public void appendTracks(List<IOTTrackFull> newTracks, int maxOrderNum, boolean reverseOrder) {
        updatePlayingTrack();
        // addData appends to the current list, so a list of another type is first copied into an
        // ArrayList that can grow.
        if (!(getData() instanceof ArrayList)) {
            Log.e("app_collect_crash", "NewTrackAdapter/addData: class = " + (getData() == null ? "null" : getData().getClass()));
            setNewData(new ArrayList<>(getData()));
        }
        addData(newTracks);
        // Stored after the rows are added; convert reads these fields on each bind, so every row
        // uses the newest settings.
        this.maxOrderNum = maxOrderNum;
        this.reverseOrder = reverseOrder;
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTTrackFull item) {
        helper.setText(R.id.tv_track_title, item.getTitle() == null ? "" : item.getTitle());
        // Example: orderNum 0 shows as 1 in normal order; with maxOrderNum 50 the same track shows
        // as 50 when reversed.
        if (!reverseOrder) {
            helper.setText(R.id.tv_order, String.valueOf(item.getOrderNum() + 1));
        } else {
            //反序時顯示序號為【總數-orderNum】
            helper.setText(R.id.tv_order, String.valueOf(maxOrderNum - item.getOrderNum()));
        }
        // A matching track that is paused or stopped keeps the plain white title, because
        // isPlaying must also be true.
        if (item.getId() == playingTrackId && PlayerModule.getInstance().isPlaying()) {
            //当前播放的，显示当前主题色
            helper.setTextColor(R.id.tv_track_title, CarModeModule.getInstance().getThemeColor());
        } else {
            helper.setTextColor(R.id.tv_track_title, mContext.getResources().getColor(R.color.white));
        }
        helper.setText(R.id.tv_track_total_time, TimeUtils.formatMinuteSecond(item.getDuration() * 1000 / 1000));
        // A type not listed below matches no case and leaves both badges as they were when this
        // row was last bound.
        switch (item.getType()) {
            case 1:
                //VIP免费
                helper.setVisible(R.id.tv_unbuy, true);
                helper.setGone(R.id.tv_audition, false);
                helper.setText(R.id.tv_unbuy, "VIP");
                break;
            case 2:
                //免费试听
                helper.setVisible(R.id.tv_audition, true);
                helper.setGone(R.id.tv_unbuy, false);
                break;
            case 3:
                //付费
                helper.setVisible(R.id.tv_unbuy, true);
                helper.setGone(R.id.tv_audition, false);
                helper.setText(R.id.tv_unbuy, "付费");
                break;
            case 5:
                //普通免费
                helper.setGone(R.id.tv_unbuy, false);
                helper.setGone(R.id.tv_audition, false);
                break;
            case 6:
                //抢先听
                helper.setVisible(R.id.tv_unbuy, true);
                helper.setGone(R.id.tv_audition, false);
                helper.setText(R.id.tv_unbuy, "抢先听");
                break;
        }
        // Logged-in VIP users see a dimmed title only for paid tracks they are not authorized for.
        if (userService.isLogin() && userService.getLoginInfo().isVip()) {
            //vip均可先听
            helper.setAlpha(R.id.tv_track_title, (item.isPaid() && !item.isAuthorized()) ? 0.6f : 1);
        } else {
            // For other users, a paid track is playable when it is authorized or free, and an
            // unpaid track is playable unless its vipFirstStatus is 1; for example, an unpaid
            // track with status 1 is drawn at 0.6 alpha.
            boolean canPlay;
            if (item.isPaid()) {
                canPlay = item.isAuthorized() || item.isFree();
            } else {
                canPlay = (item.getVipFirstStatus() != 1);
            }
            helper.setAlpha(R.id.tv_track_title, canPlay ? 1 : 0.6f);
        }
    }
}
