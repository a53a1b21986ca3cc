/*
 * Adapts one PlayableModel (a Track, Schedule or Radio) into the media center's MusicPlaybackInfo.
 * The constructor copies the title, album or station name, artwork URL, duration, source type and
 * data id into fields, and the getters then serve those fields. Album, artist and radio station
 * name all return the same albumTitle. Playing state and queue position are not known at
 * construction, so they must be pushed in with setPlaying and setPlayingItemPositionInQueue before
 * the object is read.
 */
package com.ximalaya.ting.android.ecarx.mcapi;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ecarx.sdk.mediacenter.MusicPlaybackInfo;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.business.module.home.purchase.util.TimeUtil;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

class PlayableMediaPlaybackInfo extends MusicPlaybackInfo {

    private String title;
    private String albumTitle;
    private long duration;
    private int queuePosition;
    private boolean playing;
    private String artworkUrl;
    /**
     * Defaults to 6, which is also the value kept for a null model or an unrecognised
     * PlayableModel type.
     */
    private int sourceType = 6;
    /**
     * Only the Track branch sets this; for other models it stays 0, so getUuid returns "0".
     */
    private long dataId;

    public PlayableMediaPlaybackInfo(PlayableModel playableModel) {
        // A null model leaves every field at its default, including a null title, because this
        // return skips the title fallback at the end.
        if (playableModel == null) {
            return;
        }
        if (playableModel instanceof Track) {
            Track track = ((Track) playableModel);
            dataId = track.getDataId();
            title = track.getTrackTitle();
            SubordinatedAlbum album = track.getAlbum();
            if (album == null) {
                // Without an album, the track's radio name is used as the album title.
                albumTitle = track.getRadioName();
            } else {
                albumTitle = album.getAlbumTitle();
            }
            // 优先获取大图
            artworkUrl = track.getCoverUrlLarge();
            if (TextUtils.isEmpty(artworkUrl)) {
                artworkUrl = track.getCoverUrlMiddle();
                if (TextUtils.isEmpty(artworkUrl)) {
                    artworkUrl = track.getCoverUrlSmall();
                }
            }
            duration = track.getDuration();
            // The match ignores case, so "LIVE_FLV" also counts. Such a track gets source type 8,
            // and its tags replace the album title chosen above.
            boolean isTrackTypeChannel = "live_flv".equalsIgnoreCase(track.getKind());
            if (isTrackTypeChannel) {
                sourceType = 8;
                albumTitle = track.getTrackTags();
            } else {
                sourceType = 6;
            }
        } else if (playableModel instanceof Schedule) {
            Schedule schedule = (Schedule) playableModel;
            Program program = schedule.getRelatedProgram();
            if (program == null) {
                title = "暂无节目名";
            } else {
                title = program.getProgramName();
            }
            albumTitle = schedule.getRadioName();

            if (schedule.getRelatedProgram() != null) {
                artworkUrl = schedule.getRelatedProgram().getBackPicUrl();
            }
            // Duration comes from TimeUtil over the schedule's start and end times, not from the
            // program.
            duration = TimeUtil.getDuration(schedule.getStartTime(), schedule.getEndTime());
            sourceType = 11;
        } else if (playableModel instanceof Radio) {
            Radio radio = (Radio) playableModel;
            title = radio.getProgramName();
            albumTitle = radio.getRadioName();

            // Radio artwork tries the large cover and then the small one, with no middle-size step
            // as for tracks.
            artworkUrl = radio.getCoverUrlLarge();
            if (TextUtils.isEmpty(artworkUrl)) {
                artworkUrl = radio.getCoverUrlSmall();
            }
            sourceType = 8;
        }

        // Catches a null or empty title from any branch, and also an unrecognised model type,
        // which sets no title at all.
        if (TextUtils.isEmpty(title)) {
            title = "暂无节目名";
        }
    }

    public void setPlayingItemPositionInQueue(int queuePosition) {
        this.queuePosition = queuePosition;
    }

    @Override
    public String getAlbum() {
        return albumTitle;
    }

    @Override
    public String getAppIcon() {
        return AppInfo.getAppIcon();
    }

    @Override
    public String getAppName() {
        return AppInfo.getAppName();
    }

    @Override
    public String getArtist() {
        return albumTitle;
    }

    @Override
    public Uri getArtwork() {
        // A null or empty URL gives null rather than an empty Uri.
        if (TextUtils.isEmpty(artworkUrl)) {
            return null;
        }
        return Uri.parse(artworkUrl);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public PendingIntent getLaunchIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("itingwelcom://open"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every call uses request code 0 and an equal intent, so PendingIntent.getActivity hands
        // back a matching existing PendingIntent if one is still alive.
        return PendingIntent.getActivity(AppContext.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public String getPackageName() {
        return AppContext.getPackageName();
    }

    @Override
    public int getPlaybackStatus() {
        // Returns 1 if setPlaying(true) was the last call and 0 otherwise, which is also the state
        // before any call.
        return playing ? 1 : 0;
    }

    @Override
    public int getPlayingItemPositionInQueue() {
        return queuePosition;
    }

    @Override
    public String getRadioStationName() {
        return albumTitle;
    }

    @Override
    public int getSourceType() {
        return sourceType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return String.valueOf(dataId);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
