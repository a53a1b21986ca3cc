/*
 * Callbacks that tell the track-player screen what to show: the title and album info, progress and
 * duration, whether previous and next are available, play mode, loop and shuffle, favourite state,
 * and the track list with its current index. It also receives playback events such as play-pause,
 * buffering, seek completion, completion, error and stop. Through isPlaying a caller can read back
 * the play state the view holds.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.PlayMode;

import java.util.List;

public interface PlayControlView extends CarStatusListener {

    void setTitle(String title);

    void showAlbum(IOTAlbumFull data);

    void setTrackTitle(String track);

    void setAlbumInfo(String title, long currentIndex);

    void setProgressText(String progressText, int currentProgress);

    void setPreviousEnabled(boolean hasPrevious);

    void setNextEnabled(boolean hasNext);

    void setPlaying(boolean autoPlay);

    void setPlayMode(PlayMode playMode);

    void onPlayPause();

    void onPlayStateChanged();

    void setTrackList(List<IOTTrackFull> data, int currentIndex, boolean playWhenReady);

    void setDuration(int duration);

    void onBuffering();

    void onSeekComplete();

    void setCurrentIndex(int currentIndex);

    void onNext();

    void onPrevious();

    void showTrackInfo(int title, int albumId, String trackTitle, String cover);

    void setFavoriteState(boolean fav);

    void onComplete();

    boolean isPlaying();

    void onProgressChanged(int currentPosition, int duration);

    void onError();

    void setLoopEnabled(boolean enabled);

    void setShuffle(boolean enabled);

    void onPlayStop();

}
