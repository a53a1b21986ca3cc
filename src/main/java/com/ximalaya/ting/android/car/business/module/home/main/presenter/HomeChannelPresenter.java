/*
 * Drives the home channel list: it loads channels into the view, plays a tapped channel, and keeps
 * each row's playing flag in step with the player. It remembers the current and previous channels
 * it started. playChannel moves these two along, and the player listener calls onPlayableChanged
 * on each change of playable, which re-marks both channels and clears any other row still shown as
 * playing.
 */
package com.ximalaya.ting.android.car.business.module.home.main.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.model.OneKeyListenChannelWrapper;
import com.ximalaya.ting.android.car.business.module.home.main.contract.ChannelListPresenter;
import com.ximalaya.ting.android.car.business.module.home.main.contract.ChannelModel;
import com.ximalaya.ting.android.car.business.module.home.main.model.ChannelModelImpl;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerStatusListener;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.OneKeyListenChannelList;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public class HomeChannelPresenter extends ChannelListPresenter {

    /**
     * These are compared by reference against the rows in the view's data.
     */
    private OneKeyListenChannelWrapper currentChannel;
    private OneKeyListenChannelWrapper previousChannel;
    private PlayerStatusListener playListener = new PlayerStatusListener() {
        @Override
        public void onStateChanged(PlayableModel oldModel, PlayableModel newModel) {
            onPlayableChanged(oldModel, newModel);
        }
    };

    public HomeChannelPresenter() {
        lifecycleComponents.add(playListener);
    }

    @Override
    public void initData() {
        clearSavedState();
    }

    /**
     * 重新获取频道列表
     */
    public void clearSavedState() {
        // The loading indicator appears only when the view exists and is active, but the fetch
        // always runs.
        if (getView() != null && getView().isActive()) {
            getView().showLoading();
        }
        ChannelModel model = getModel();
        DataCallback<OneKeyListenChannelList<OneKeyListenChannelWrapper>> daataCallback
                = new DataCallback<OneKeyListenChannelList<OneKeyListenChannelWrapper>>() {

            @Override
            public void onSuccess(OneKeyListenChannelList<OneKeyListenChannelWrapper> data) {
                getView().showChannels(data.getChannels());
            }

            @Override
            public void onError(ErrorResponse response) {
                if (getView().isActive()) {
                    getView().showNetError();
                }
            }
        };
        daataCallback.bind(HomeChannelPresenter.this);
        model.fetchChannels(daataCallback.toResponseCallback());
    }

    public void onPlayableChanged(PlayableModel oldModel, PlayableModel newModel) {
        if (isViewAttached()) {
            boolean isPlay = PlayerModule.getInstance().isPlaying();

            //当前列表是否含有当前播放的音频，如果有，显示正在播放
            if (currentChannel != null && currentChannel.containAndSetPlayIndex(newModel)) {
                currentChannel.setPlaying(isPlay);
            }
            //前一个频道也同步设置播放状态
            if (previousChannel != null && previousChannel != currentChannel) {
                if (previousChannel.containAndSetPlayIndex(newModel)) {
                    previousChannel.setPlaying(isPlay);
                }
                //新列表正在播放，一次播一个专辑
                if (currentChannel != null && currentChannel.isPlaying()) {
                    previousChannel.setPlaying(false);
                }
            }

            if (currentChannel != null) {
                notifyChannelChanged(currentChannel);
            }
            if (previousChannel != null) {
                notifyChannelChanged(previousChannel);
            }

            //遍历兜底，重置其他仍显示播放的频道
            for (OneKeyListenChannelWrapper d : getView().getData()) {
                if (d != currentChannel && d != previousChannel
                        && d.isPlaying()) {//上一次设为播放的，现在修改之
                    d.setPlaying(false);
                    notifyChannelChanged(d);
                }
            }
        }
    }

    @Override
    public ChannelModelImpl createModel() {
        return new ChannelModelImpl();
    }

    /**
     * Finds the row with indexOf. It does nothing when the view is detached or inactive, or when
     * the channel is no longer listed (index -1).
     */
    private void notifyChannelChanged(OneKeyListenChannelWrapper channel) {
        if (isViewAttached()) {
            if (!getView().isActive()) {
                return;
            }
            int index = getView().getData().indexOf(channel);
            if (index != -1) {
                getView().notifyItemChanged(index);
            }
        }
    }

    @Override
    public void playChannel(OneKeyListenChannelWrapper channel) {
        PlayableModel current = PlayerModule.getInstance().getCurrentModel();
        boolean isPlaying = PlayerModule.getInstance().isPlaying();
        // The pause branch needs all three conditions: the same channel object, the player's
        // current model inside it, and the player running. A paused channel tapped again falls
        // through to the next branch.
        if (currentChannel == channel &&
                channel.containAndSetPlayIndex(current) && isPlaying) {
            PlayTools.pause();
        } else if (channel.playChannelDatas()) {
            previousChannel = currentChannel;
            currentChannel = channel;
        } else {
            PlayTools.pause();
            getView().showProgressDialog("正在获取听单信息...");
            ChannelModel model = getModel();
            DataCallback<CommonTrackList<Track>> dataCallback = new DataCallback<CommonTrackList<Track>>() {
                @Override
                public void onSuccess(CommonTrackList<Track> data) {
                    getView().hideProgressDialog();
                    // The tracks are stored first, and only a channel that then has data becomes
                    // current and starts from track 0. An empty result leaves the selection
                    // unchanged.
                    channel.setDatas(data);
                    if (channel.hasDatas()) {
                        previousChannel = currentChannel;
                        currentChannel = channel;
                        PlayTools.playCommonTrackList(AppContext.getContext(), data, 0);
                    }
                }

                @Override
                public void onError(ErrorResponse response) {
                    // On failure only the dialog is hidden; playback stays paused and both tracked
                    // channels are unchanged.
                    getView().hideProgressDialog();
                }
            };
            dataCallback.bind(HomeChannelPresenter.this);
            model.fetchChannelTracks(channel.getChannelId(),
                    dataCallback.toResponseCallback());
        }
    }
}
