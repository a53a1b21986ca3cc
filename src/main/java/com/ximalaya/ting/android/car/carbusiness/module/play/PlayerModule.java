/*
 * Singleton that mirrors XmPlayerManager state, namely the current PlayableModel and whether it is
 * playing, by listening to player status events; it also restores playback when the player service
 * connects. On connection it either re-applies the existing play list or, if that list is empty,
 * loads the last play list from HistoryService, rebuilding a one-item live track from
 * LivePlayQueue when the last item was a live stream. It also relays idle and play-mode
 * notifications to registered PlayerListeners and can start a recommended album through
 * playGuessULike.
 */
package com.ximalaya.ting.android.car.carbusiness.module.play;

import android.content.Context;
import android.util.Log;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.carbusiness.module.history.HistoryService;
import com.ximalaya.ting.android.car.carbusiness.module.history.LocalHistoryCache;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendGuessLike;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class PlayerModule extends BaseModule implements IXmPlayerStatusListener,XmPlayerManager.IConnectListener {

    /**
     * Refreshed from the player on init, start, sound switch and connection, never from the switch
     * arguments.
     */
    private PlayableModel currentModel;

    /**
     * When false, playLocalRecord does nothing and onConnected re-applies the player's existing
     * list. When true, an existing list is left as it is.
     */
    public boolean enabled = true;



    /**
     * Set through setPendingResume and consumed in onConnected, which starts playback and clears
     * the flag if the player is not already playing.
     */
    private boolean pendingResume = false;
    /**
     * Set true only by onPlayStart and false by pause, stop, completion and error, apart from the
     * direct reads from the player in init and onConnected.
     */
    private boolean playing = false;
    /**
     * A plain ArrayList iterated directly in the notify methods, so a listener must not add or
     * remove listeners from inside onIdle or onPlayModeChanged; doing so would throw
     * ConcurrentModificationException.
     */
    private List<PlayerListener> listeners = new ArrayList<>();

    public static PlayerModule getInstance(){
        return Holder.instance;
    }

    private PlayerModule(){

    }

    @Override
    public void init(Context context) {
        // When the player service is already connected, the state is read now. Otherwise the
        // connect listener is registered before init(true), so onConnected can pick up the state
        // once the connection is made. Status events are subscribed in both cases.
        if (XmPlayerManager.getInstance(context).isConnected()){
            currentModel = XmPlayerManager.getInstance(getAppContext()).getCurrSound();
            playing = XmPlayerManager.getInstance(getAppContext()).isPlaying();
        } else {
            XmPlayerManager.getInstance(context).addConnectListener((XmPlayerManager.IConnectListener) this);
            XmPlayerManager.getInstance(context).init(true);
        }
        XmPlayerManager.getInstance(context).addPlayerStatusListener((IXmPlayerStatusListener) this);
    }

    public void addListener(PlayerListener listener){
        // contains uses equals, so each listener is kept at most once.
        if (!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener){
        listeners.remove(listener);
    }

    public PlayableModel getCurrentModel() {
        return currentModel;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void notifyPlayModeChanged(PlayMode playMode){
        for (PlayerListener listener:listeners){
            listener.onPlayModeChanged(playMode);
        }
    }

    public void notifyIdle(){
        for (PlayerListener listener:listeners){
            listener.onIdle();
        }
    }


    @Override
    public void onPlayStart() {
        currentModel = XmPlayerManager.getInstance(getAppContext()).getCurrSound();
        playing = true;
    }

    @Override
    public void onPlayPause() {
        playing = false;
    }

    @Override
    public void onPlayStop() {
        playing = false;
    }

    @Override
    public void onSoundPlayComplete(boolean b) {
        playing = false;
    }


    @Override
    public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
        // Reads the current sound from the player instead of using the second argument.
        currentModel = XmPlayerManager.getInstance(getAppContext()).getCurrSound();
    }

    @Override
    public void onBufferProgress(int i) {

    }

    @Override
    public void onPlayProgress(int i, int i1) {


    }

    @Override
    public boolean onError(XmPlayerException e) {
        playing = false;
        return false;
    }

    @Override
    public void onConnected() {
        currentModel = XmPlayerManager.getInstance(getAppContext()).getCurrSound();
        playing = XmPlayerManager.getInstance(getAppContext()).isPlaying();
        XmPlayerManager manager = XmPlayerManager.getInstance(AppContext.getContext());
        List<Track> tracks = manager.getPlayList();
        if (ObjectUtils.isNotEmpty(tracks)){
            // A negative current index is replaced by 0 before the list is set again; for example,
            // -1 restarts at the first track.
            int index = manager.getCurrentIndex();
            if (!enabled) {
                Log.i("PlayerModule", "PlayerModule/queueIdle: ");
                Log.i("DialogControl", "PlayerModule/queueIdle: ");
                manager.setPlayList(tracks, index<0?0:index);
            }
        } else {
            /**
             * 为空才播放本地历史record
             */
            playLocalRecord();
        }

        // A resume requested earlier is honoured here, after the list has been handled. If the
        // player is already playing, the flag stays set.
        if (!manager.isPlaying()&&pendingResume){
            manager.play();
            pendingResume = false;
        }
    }

    /**
     * Fetches the guess-you-like list and uses only the first entry's album; nothing is played
     * when the list is empty or that entry has no album. PlayTools.playAlbumTracks is called only
     * if the player is neither playing nor buffering when the response arrives, so current audio
     * is not interrupted.
     */
    public void playGuessULike(){
        AlbumTrackApi.getGuessLikeList(new ResponseCallback<List<IOTRecommendGuessLike>>() {
            @Override
            public void onSuccess(List<IOTRecommendGuessLike> iotRecommendGuessLikes) {
                if (iotRecommendGuessLikes == null || iotRecommendGuessLikes.size()==0 || iotRecommendGuessLikes.get(0).getIotAlbumFull()==null){
                    Log.i("PlayerModule", "PlayerModule/playGuessULike no guesslike data !! ");
                    return;
                }
                IOTAlbumFull iotAlbumFull = iotRecommendGuessLikes.get(0).getIotAlbumFull();
                XmPlayerManager manager = XmPlayerManager.getInstance(AppContext.getContext());
                if ((!manager.isPlaying() && !manager.isBuffering())){
                    if (manager.getCurrSound()!=null&&manager.isPlaying()){
                        manager.play();
                        Log.i("PlayerModule", "PlayerModule/playGuessULike but now player has sound!");
                        return;
                    }
                    Log.i("PlayerModule", "PlayerModule/playGuessULike onSuccess: now play "+iotAlbumFull.getTitle());
                    PlayTools.playAlbumTracks(iotAlbumFull);
                } else {
                   Log.i("PlayerModule", "PlayerModule/playGuessULike but now player is playing");
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.i("PlayerModule", "PlayerModule/playGuessULike failure onError: "+errorResponse.describe());
            }
        });
    }

    /**
     * Loads the last play list from HistoryService asynchronously and sets it on the player at the
     * saved index; an error or an empty list leaves the player unchanged.
     */
    public void playLocalRecord(){
        if (!enabled){
            return;
        }
        Log.i("PlayerModule", "PlayerModule/playLocalRecord: ");
        HistoryService history = ModuleRegistry.getModule(HistoryService.class);
        history.fetchLastPlayList(new ResponseCallback<CommonTrackList<Track>>() {
            @Override
            public void onSuccess(CommonTrackList<Track> tracks) {
                if (ObjectUtils.isEmpty(tracks)){

                    return;
                }
                int index = history.getLastPlayIndex();
                // The saved index must be a valid position in the fetched list, since get throws
                // IndexOutOfBoundsException otherwise.
                PlayableModel track = tracks.getTracks().get(index);
                // A Track whose kind is "live_flv" is treated as a live stream and replayed
                // through LivePlayQueue instead of being set as stored.
                boolean isLive = track instanceof Track&&"live_flv".equals(track.getKind());
                if (isLive){
                    // After LocalHistoryCache restores the live queue, the current live entry
                    // becomes a single Track carrying its name as title, its nickname as tags, its
                    // live id, its room id and the queue's stream URL. That one-item list replaces
                    // the fetched tracks and plays from index 0. Nothing is set when the restored
                    // queue is empty or its index is past the end.
                    LocalHistoryCache.getInstance().restorePlayLiveModule(new PlaySuccessCallback() {
                        @Override
                        public void onSuccess() {
                            List<IOTLive> iotLives = LivePlayQueue.getInstance().getLives();
                            int index = LivePlayQueue.getInstance().getCurrentIndex();
                            if (iotLives.size()!=0&&index < iotLives.size()){
                                IOTLive iotLive = iotLives.get(index);
                                List<Track> tracksList = new ArrayList<>();
                                Track trackNew = new Track();
                                trackNew.setTrackTitle(iotLive.getName());
                                trackNew.setTrackTags(iotLive.getNickName());
                                trackNew.setDataId(iotLive.getLiveId());
                                trackNew.setLiveRoomId(iotLive.getRoomId());
                                trackNew.setKind("live_flv");
                                trackNew.setPlayUrl32(LivePlayQueue.getInstance().getPlayUrl());
                                tracksList.add(trackNew);
                                tracks.setTracks(tracksList);
                                XmPlayerManager.getInstance(AppContext.getContext()).setPlayList(tracks,0);
                            }
                        }
                    });
                } else {
                    // Non-live history is set exactly as fetched, positioned at the saved index.
                    XmPlayerManager.getInstance(AppContext.getContext()).setPlayList(tracks,index);
                }

            }

            @Override
            public void onError(ErrorResponse error) {

            }
        });
    }

    @Override
    public void release() {
        // Clears the PlayerListeners and unregisters the status and connect listeners.
        listeners.clear();
        XmPlayerManager.getInstance(getAppContext()).removePlayerStatusListener((IXmPlayerStatusListener) this);
        XmPlayerManager.getInstance(getAppContext()).removeConnectListener((XmPlayerManager.IConnectListener) this);
    }

    public void setPendingResume(boolean pendingResume) {
        this.pendingResume = pendingResume;
    }

    @Override
    public void onSoundPrepared() {

    }


    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    private static class Holder{
        static final PlayerModule instance = new PlayerModule();
    }

    /**
     * Observers for the events PlayerModule relays when asked: onIdle from notifyIdle and
     * onPlayModeChanged from notifyPlayModeChanged. Player status events are not forwarded to
     * them.
     */
    public interface PlayerListener{
        void onIdle();
        void onPlayModeChanged(PlayMode playMode);

    }
}
