/*
 * Fetches the one-key-listen channel list from ChannelApi and trims it to the allowed categories
 * before handing it to the caller. Track requests for a channel go straight to the API with no
 * changes.
 */
package com.ximalaya.ting.android.car.business.module.home.main.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.model.OneKeyListenChannelWrapper;
import com.ximalaya.ting.android.car.business.module.home.main.constant.ChannelCategory;
import com.ximalaya.ting.android.car.business.module.home.main.contract.ChannelModel;
import com.ximalaya.ting.android.car.carbusiness.network.ChannelApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.OneKeyListenChannelList;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelModelImpl implements ChannelModel {
    /**
     * The set of categories a channel must match to be kept. It is filled once per instance by an
     * anonymous HashSet initializer, so each membership check is a hash lookup.
     */
    private Set<ChannelCategory> allowedCardTypes = new HashSet<ChannelCategory>() {
        {
            add(ChannelCategory.CHILD_SONG);
            add(ChannelCategory.FAIRY);
            add(ChannelCategory.GUO_XUE_STARTING);
            add(ChannelCategory.SLEEP_STORY_LAST);
            add(ChannelCategory.ENGLISH);
        }
    };

    @Override
    public void fetchChannels(ResponseCallback<OneKeyListenChannelList<OneKeyListenChannelWrapper>> callback) {
        // Wraps the caller's callback so that filtering happens before the caller sees any data.
        ChannelApi.getOneKeyListenChannels("", new ResponseCallback<OneKeyListenChannelList<OneKeyListenChannelWrapper>>() {
            @Override
            public void onSuccess(OneKeyListenChannelList<OneKeyListenChannelWrapper> data) {
                List<OneKeyListenChannelWrapper> validData = new ArrayList<>();
                // A channel is kept when its getCardType() value is in allowedCardTypes, and
                // server order is preserved. If nothing matches, the empty list still reaches the
                // callback.
                for (OneKeyListenChannelWrapper d : data.getChannels()) {
                    if (allowedCardTypes.contains(d.getCardType())) {
                        validData.add(d);
                    }
                }
                // 替换成自己的过滤数据
                data.setChannels(validData);
                callback.onSuccess(data);
            }

            @Override
            public void onError(ErrorResponse response) {
                if (callback != null) {
                    callback.onError(response);
                }
            }
        }, OneKeyListenChannelWrapper.class);
    }

    @Override
    public void fetchChannelTracks(long id, ResponseCallback<CommonTrackList<Track>> callback) {
        // The long id is narrowed to int, and the caller's callback is passed through unchanged,
        // so tracks are not filtered.
        ChannelApi.getCommonTracks((int) id, callback);
    }
}
