/*
 * Declares what a client can ask of the player service: playback control, play list editing and
 * paging, settings, listener registration and data requests. Every method declares
 * RemoteException, as binder calls do. Methods taking a callbackId return nothing; the result is
 * meant to reach the IXmCustomDataCallBack registered through registeCustomDataCallBack, tagged
 * with that id. Stub binds an implementation to a binder and hands it straight back to clients in
 * the same process.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.token.AccessToken;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;
import java.util.Map;

/**
 * The player service's interface, served by PlayerBinder.
 */
public interface IXmPlayer extends IInterface {

    void addAudioFocusChangeListener(IXmAudioFocusChangeListener listener) throws RemoteException;

    void addPlayList(List<Track> playList) throws RemoteException;

    void clearPlayCache() throws RemoteException;

    /**
     * The callbackId is chosen by the caller and only serves to match the later onSuccess or
     * onError to this request, so requests in flight at the same time need distinct ids.
     */
    void collectAlbum(long albumId, boolean bCollected, long callbackId) throws RemoteException;

    void exitSoundAd() throws RemoteException;

    void getAlbumById(long albumId, int pluginId, long callbackId) throws RemoteException;

    void getCollectState(long id, long callbackId) throws RemoteException;

    String getCurPlayUrl() throws RemoteException;

    int getCurrIndex() throws RemoteException;

    long getCurrentTrackPlayedDuration() throws RemoteException;

    int getDuration() throws RemoteException;

    String getHistoryPos(String radioId) throws RemoteException;

    String getLastPlayTrackInAlbum(String albumId) throws RemoteException;

    /**
     * Returns nothing; in PlayQueue a page request goes out through the IXmDataCallback set with
     * setPlayListChangeListener, and is dropped when none is set or no further page exists.
     */
    void getNextPlayList() throws RemoteException;

    Map<String, String> getParam() throws RemoteException;

    int getPlayCurrPosition() throws RemoteException;

    List<Track> getPlayList(int pageId) throws RemoteException;

    boolean getPlayListOrder() throws RemoteException;

    int getPlayListSize() throws RemoteException;

    String getPlayMode() throws RemoteException;

    int getPlaySourceType() throws RemoteException;

    int getPlayerStatus() throws RemoteException;

    void getPrePlayList() throws RemoteException;

    void setNotification(int notifyId, Notification notification) throws RemoteException;

    Radio getRadio() throws RemoteException;

    float getTempo() throws RemoteException;

    Track getTrack(int index) throws RemoteException;

    void getTrackListByLastTrack(long lastAlbumId, long lastTrackId, int count, long callbackId) throws RemoteException;

    boolean hasNextSound() throws RemoteException;

    boolean hasPreSound() throws RemoteException;

    boolean haveNextPlayList() throws RemoteException;

    boolean havePrePlayList() throws RemoteException;

    void insertPlayListHead(List<Track> playList) throws RemoteException;

    boolean isAdPlaying() throws RemoteException;

    boolean isAdsActive() throws RemoteException;

    boolean isBuffering() throws RemoteException;

    boolean isLoading() throws RemoteException;

    boolean isOnlineSource() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    /**
     * ContinuePlayHandler holds a flag of this meaning: after a transient focus loss during
     * playback it restarts on regain only while the flag is true, which is its default.
     */
    void needContinuePlay(boolean needAutoPlayWhenComeBackFromCall) throws RemoteException;

    boolean pausePlay() throws RemoteException;

    void pausePlayInMillis(long delayMs) throws RemoteException;

    /**
     * In PlayQueue this reverses the list in place, moves the current index to its mirror (index 2
     * of 10 becomes 7) and flips getPlayListOrder; an empty list gives false.
     */
    boolean permutePlayList() throws RemoteException;

    boolean play(int index) throws RemoteException;

    void playAssetFile(String assetFileName) throws RemoteException;

    void playLocalFile(String filePath) throws RemoteException;

    boolean playNext() throws RemoteException;

    boolean playPre() throws RemoteException;

    boolean playRadio(Radio playRadio) throws RemoteException;

    void registeAdsListener(IXmAdsEventDispatcher adsEventDispatcher) throws RemoteException;

    /**
     * Unlike the ads, custom data, main data and player listeners, this registration has no
     * matching unregister call in this interface, nor do setPlayListChangeListener and
     * setTokenInvalidForSDK.
     */
    void registeCommonBusinessListener(IXmCommonBusinessDispatcher mXmCommonBusinessDispatcher) throws RemoteException;

    void registeCustomDataCallBack(IXmCustomDataCallBack callBack) throws RemoteException;

    void registeMainDataSupportCallBack(IXmMainDataSupportDataCallback dataSupportCallBack) throws RemoteException;

    void registePlayerListener(IXmPlayerEventDispatcher dispatcher) throws RemoteException;

    void removeAudioFocusChangeListener(IXmAudioFocusChangeListener listener) throws RemoteException;

    void removeListByIndex(int index) throws RemoteException;

    void requestSoundAd() throws RemoteException;

    void resetPlayList() throws RemoteException;

    void resetPlayer() throws RemoteException;

    void searchAll(int count, int page, String key, long callbackId) throws RemoteException;

    boolean seekTo(int position) throws RemoteException;

    void setAdsDataHandlerClassName(String className) throws RemoteException;

    void setBreakpointResume(boolean enable) throws RemoteException;

    void setCheckAdContent(boolean checkAdContent) throws RemoteException;

    void setHistoryPosById(long radioId, int position) throws RemoteException;

    void setPageSize(int count) throws RemoteException;

    void setPlayByAlbumTracks(String response, int index, long callbackId) throws RemoteException;

    void setPlayByTrack(String trackResponse, long callbackId) throws RemoteException;

    boolean setPlayIndex(int index) throws RemoteException;

    /**
     * params is a raw Map; PlayQueue's paging reads page, pre_page and total_page from its params
     * as integers, taking 0 for a missing or unparsable value, which means no further page.
     */
    void setPlayList(Map params, List<Track> list) throws RemoteException;

    void setPlayListChangeListener(IXmDataCallback dataCallback) throws RemoteException;

    void setPlayMode(String playMode) throws RemoteException;

    void setPlayStatisticClassName(String className) throws RemoteException;

    void setProxyNew(Config host) throws RemoteException;

    void setRadio(String keyword, long callbackId) throws RemoteException;

    /**
     * XmPlayerControl plays at speed times tempo, so speed 1.0 with tempo 1.5 gives rate 1.5, and
     * applies it only to a loaded sound.
     */
    void setSoundTouchAllParams(float speed, float pitch, float tempo) throws RemoteException;

    void setTokenInvalidForSDK(IXmTokenInvalidForSDKCallBack callBack) throws RemoteException;

    void setTokenToPlayForSDK(AccessToken token) throws RemoteException;

    boolean startPlay() throws RemoteException;

    void stopLocalFile() throws RemoteException;

    boolean stopPlay() throws RemoteException;

    void unregisteAdsListener(IXmAdsEventDispatcher adsEventDispatcher) throws RemoteException;

    void unregisteCustomDataCallBack(IXmCustomDataCallBack callBack) throws RemoteException;

    void unregisteMainDataSupportCallBack( IXmMainDataSupportDataCallback dataSupportCallBack) throws RemoteException;

    void unregistePlayerListener(IXmPlayerEventDispatcher dispatcher) throws RemoteException;

    void updateTrackDownloadUrlInPlayList(Track track) throws RemoteException;

    boolean updateTrackInPlayList(Track track) throws RemoteException;

    /**
     * Base of the service's binder. The service runs in the app's own process, so a client gets
     * the binder object itself back from asInterface.
     */
    abstract class Stub extends Binder implements IXmPlayer {
        /**
         * attachInterface and queryLocalInterface meet on this key, so it must be the same string
         * on both sides.
         */
        private static final String DESCRIPTOR = "com.ximalaya.ting.android.opensdk.player.service.IXmPlayer";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IXmPlayer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds an interface only for a binder in this process; for any
            // other binder this returns null rather than a proxy, as it does for a null binder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IXmPlayer ? (IXmPlayer) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so asBinder and asInterface lead back to the same
            // object.
            return this;
        }
    }
}
