/*
 * Connects the local player to the ECARX media center so the media center mirrors playback and can
 * drive it. init, only when ModuleManager reports MC enabled, registers the auth app and starts
 * the media center; once its API reports ready, a MusicClientImpl is registered and the returned
 * musicHandle becomes the gate every send method checks. Player events reaching playerListener
 * push the play list and playback state out, while MusicClientImpl turns incoming media-center
 * commands into PlayTools calls. playbackState and mediaList hold the last state and list sent.
 */
package com.ximalaya.ting.android.ecarx.mcapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.car.module.ModuleManager;

import com.ecarx.sdk.mediacenter.MediaCenterAPI;
import com.ecarx.sdk.mediacenter.MediaInfo;
import com.ecarx.sdk.mediacenter.MusicClient;
import com.ecarx.sdk.openapi.ECarXApiClient;
import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.manager.PlayerStateTracker;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.List;

public class EcarxModule extends BaseModule {

    private static final String logTag = "EcarxModule";

    public static EcarxModule getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Null until onAPIReady succeeds; until then the send methods drop every player event.
     */
    private Object musicHandle;
    private MediaCenterAPI mediaCenter;
    private MusicClient musicClient = null;
    /**
     * Replaced on each sendPlay and reused by sendPause, so a pause reports the same track as the
     * last play.
     */
    private PlayableMediaPlaybackInfo playbackState;
    /**
     * Last list sent by sendPlayList; onMediaSelected maps a selected uuid back to a queue index
     * through it.
     */
    private TrackMediaList mediaList;

    private IXmPlayerStatusListener playerListener = new PlayerStateTracker() {

        @Override
        public void onPlayStart() {
            // The list goes out before the playback state, so the queue position that sendPlay
            // reports refers to a list the media center already has.
            super.onPlayStart();
            sendPlayList();
            sendPlay();
        }

        @Override
        public void onPlayPause() {
            super.onPlayPause();
            sendPause();
        }

        @Override
        public void onPlayStop() {
            super.onPlayStop();
            sendPause();
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            // Any player error is reported as a pause before delegating.
            sendPause();
            return super.onError(exception);
        }

        @Override
        public void onSoundPlayComplete(boolean autoPlayNext) {
            super.onSoundPlayComplete(autoPlayNext);
            sendPause();
        }

        @Override
        public void onSoundSwitch(PlayableModel lastSound, PlayableModel currentSound) {
            super.onSoundSwitch(lastSound, currentSound);
        }
    };

    private void sendPause() {
        Log.w(logTag, "sendPause: ");
        if (musicHandle != null) {
            // With no earlier play, a state is built from the current model so a pause can still
            // be reported.
            if (playbackState == null) {
                playbackState = new PlayableMediaPlaybackInfo(PlayerModule.getInstance().getCurrentModel());
            }
            playbackState.setPlaying(false);
            mediaCenter.updateMusicPlaybackState(musicHandle, playbackState);
        }
    }

    private void sendPlay() {
        Log.w(logTag, "sendPlay: ");
        if (musicHandle != null) {
            // requestPlay is issued first; a fresh state from the current model then supplies the
            // source type, playing flag and queue index before it is pushed.
            mediaCenter.requestPlay(musicHandle);
            playbackState = new PlayableMediaPlaybackInfo(PlayerModule.getInstance().getCurrentModel());
            mediaCenter.updateCurrentSourceType(musicHandle, playbackState.getSourceType());
            playbackState.setPlaying(true);
            playbackState.setPlayingItemPositionInQueue(PlayTools.getCurrentIndex());
            mediaCenter.updateMusicPlaybackState(musicHandle, playbackState);
        }
    }

    private void sendPlayList() {
        Log.w(logTag, "sendPlayList: ");
        if (musicHandle == null) {
            return;
        }
        mediaCenter.updateMediaSourceTypeList(musicHandle, null);
        mediaList = new TrackMediaList();
        mediaList.setTracks(PlayTools.getPlayList(), PlayTools.getCurrentIndex());
        mediaCenter.updateMediaList(musicHandle, mediaList);
    }

    private EcarxModule() {
    }

    private void initMediaCenter(Context context) {
        mediaCenter = MediaCenterAPI.get(context);
        // Initialisation finishes asynchronously in onAPIReady; the player listener is added right
        // away, so events before then are ignored by the null musicHandle check.
        mediaCenter.init(context, new ECarXApiClient.Callback() {
            @Override
            public void onAPIReady(boolean isSuccess) {
                Log.w(logTag, "onAPIReady: " + isSuccess);
                if (isSuccess) {
                    // The client is created once and reused if onAPIReady fires again.
                    if (musicClient == null) {
                        musicClient = new MusicClientImpl();
                    }
                    musicHandle = mediaCenter.registerMusic(context.getPackageName(), musicClient);
                }
            }
        });
        XmPlayerManager.getInstance(context).addPlayerStatusListener(playerListener);
    }

    @Override
    public void init(Context context) {
        // When MC is disabled nothing is registered and the module stays idle.
        if (ModuleManager.getInstance().isMcEnabled()) {
            McAuthHelper.init();
            initMediaCenter(context);
        }
    }

    @Override
    public void release() {

    }

    private static class InstanceHolder {
        static final EcarxModule INSTANCE = new EcarxModule();
    }

    private class MusicClientImpl extends MusicClient {
        @Override
        public boolean onExit() {
            return super.onExit();
        }

        @Override
        public boolean onForward() {
            return PlayTools.fastForward();
        }

        @Override
        public boolean onMediaSelected(int selectIndex, final String uuid) {
            // selectIndex is not used; the uuid is matched against mediaList in order, e.g. a
            // match at position 2 calls PlayTools.playIndex(2), while an empty uuid or no match
            // returns false.
            if (TextUtils.isEmpty(uuid)) {
                return false;
            }
            List<MediaInfo> mediaInfoList = mediaList.getMediaList();
            if (ObjectUtils.isNotEmpty(mediaInfoList)) {
                for (int i = 0; i < mediaInfoList.size(); i++) {
                    if (ObjectUtils.isEqual(mediaInfoList.get(i).getUuid(), uuid)) {
                        return PlayTools.playIndex(i);
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onNext() {
            Log.w(logTag, "onNext: ");
            return PlayTools.playNext();
        }

        @Override
        public boolean onPause() {
            Log.w(logTag, "onPause: ");
            return PlayTools.pause();
        }

        @Override
        public boolean onPlay() {
            Log.w(logTag, "onPlay: ");
            return PlayTools.play();
        }

        @Override
        public boolean onPrevious() {
            Log.w(logTag, "onPrevious: ");
            return PlayTools.playPre();
        }

        @Override
        public boolean onReplay() {
            // Replay restarts the current track by seeking to position 0.
            return PlayTools.seekTo(0);
        }

        @Override
        public boolean onRewind() {
            return PlayTools.rewind();
        }

        @Override
        public boolean onLoopModeChange(int loopMode) {
            // Loop mode changes are declined by returning false.
            return false;
        }
    }
}
