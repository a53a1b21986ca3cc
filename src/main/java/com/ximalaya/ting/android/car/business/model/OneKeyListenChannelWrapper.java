package com.ximalaya.ting.android.car.business.model;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.module.home.main.constant.ChannelCategory;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.OneKeyListenChannel;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

/**
 * A one-key listening channel on the home page, with the tracks fetched for it and whether one of
 * them is playing.
 */
public class OneKeyListenChannelWrapper extends OneKeyListenChannel {
    private transient boolean playing;
    private transient CommonTrackList<Track> datas;
    private transient int playIndex;

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setDatas(CommonTrackList<Track> datas) {
        this.datas = datas;
    }

    public ChannelCategory getCardType() {
        return ChannelCategory.fromCardType(cardType);
    }

    public boolean hasDatas() {
        return datas != null && datas.getTracks() != null && !datas.getTracks().isEmpty();
    }

    /**
     * Whether the channel's tracks contain the given sound; if so, that track becomes the one to
     * play from.
     */
    public boolean containAndSetPlayIndex(PlayableModel model) {
        if (model == null || !hasDatas()) {
            return false;
        }
        List<Track> tracks = datas.getTracks();
        for (int i = 0; i < tracks.size(); i++) {
            Track track = tracks.get(i);
            if (track != null && track.getDataId() == model.getDataId()) {
                playIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Plays the fetched tracks from the one last played; false when none were fetched yet.
     */
    public boolean playChannelDatas() {
        if (!hasDatas()) {
            return false;
        }
        PlayTools.playCommonTrackList(AppContext.getContext(), datas, playIndex);
        return true;
    }
}
