/*
 * Converts a list of Tracks into TrackMediaInfo items for the media center's list API and reports
 * a fixed source type of 6.
 */
package com.ximalaya.ting.android.ecarx.mcapi;

import com.ecarx.sdk.mediacenter.MediaInfo;
import com.ecarx.sdk.mediacenter.MediaListInfo;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackMediaList extends MediaListInfo {

    private List<MediaInfo> mediaItems;

    public void setTracks(List<Track> tracks, int playingIdx) {
        // Null or empty input returns early and leaves mediaItems as it was. getMediaList then
        // keeps returning the previous list, or null if none was ever set.
        if (ObjectUtils.isEmpty(tracks)) {
            return;
        }
        List<MediaInfo> list = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            final Track track = tracks.get(i);
            TrackMediaInfo mediaInfo = new TrackMediaInfo();
            mediaInfo.setTitle(track.getTrackTitle());

            SubordinatedAlbum album = track.getAlbum();
            if (album != null) {
                // Without an album the item's album title stays null.
                mediaInfo.setAlbumTitle(album.getAlbumTitle());
            }

            // Only the small cover is used here, unlike the large-first fallback used for the
            // playing item.
            mediaInfo.setArtworkUrl(track.getCoverUrlSmall());
            mediaInfo.setDuration((long) track.getDuration());
            mediaInfo.setUuid(String.valueOf(track.getDataId()));
            // For tracks A, B, C with playingIdx 1, the items get album indexes 0, 1 and 2, and
            // all three report queue position 1.
            mediaInfo.setAlbumIndex(i);
            mediaInfo.setPlayingItemPositionInQueue(playingIdx);
            list.add(mediaInfo);
        }
        mediaItems = list;
    }

    @Override
    public List<MediaInfo> getMediaList() {
        return mediaItems;
    }

    @Override
    public int getMediaListType() {
        return super.getMediaListType();
    }

    @Override
    public int getSourceType() {
        return 6;
    }
}
