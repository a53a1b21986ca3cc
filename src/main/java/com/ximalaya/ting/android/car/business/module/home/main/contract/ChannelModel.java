/*
 * Async data contract for the channel screen, with both results delivered through
 * ResponseCallback.
 */
package com.ximalaya.ting.android.car.business.module.home.main.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.model.OneKeyListenChannelWrapper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.OneKeyListenChannelList;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public interface ChannelModel extends CarLifecycleListener {
    void fetchChannels(ResponseCallback<OneKeyListenChannelList<OneKeyListenChannelWrapper>> responseCallback);

    /**
     * Loads the track list for one channel id. The implementation narrows the id to int before the
     * request.
     */
    void fetchChannelTracks(long id, ResponseCallback<CommonTrackList<Track>> callback);
}
