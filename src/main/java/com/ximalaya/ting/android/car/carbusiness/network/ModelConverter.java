/*
 * Static conversions from network models to player models. toLive builds a new IOTLive and copies
 * fields one by one from an IOTSearchItem. toTracks maps a list of IOTTrackFull through asTrack.
 * Neither method keeps state.
 */
package com.ximalaya.ting.android.car.carbusiness.network;

import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModelConverter {
    public static IOTLive toLive(IOTSearchItem item) {
        IOTLive live = new IOTLive();
        live.setCategoryName(item.getCategoryName());
        live.setCoverLarge(item.getCoverLarge());
        live.setCoverMiddle(item.getCoverMiddle());
        live.setCoverSmall(item.getCoverSmall());
        // The search item's id becomes the live id; the room id is copied separately on the next
        // line.
        live.setLiveId(item.getId());
        live.setRoomId(item.getRoomId());
        live.setPlayCount(item.getPlayCount());
        live.setName(item.getName());
        live.setNickName(item.getNickName());
        live.setUid(item.getUid());
        live.setStatus(item.getStatus());
        return live;
    }

    public static List<Track> toTracks(List<IOTTrackFull> iotTrackList) {
        // When ObjectUtils.isEmpty reports the list empty, the shared immutable
        // Collections.emptyList() is returned, so callers must not add to it. Otherwise a new
        // ArrayList holds one Track per input item, in input order.
        if (ObjectUtils.isEmpty(iotTrackList)) {
            return Collections.emptyList();
        }
        List<Track> result = new ArrayList<>();
        for (IOTTrackFull iotTrack:iotTrackList) {
            result.add(iotTrack.asTrack());
        }
        return result;
    }
}
