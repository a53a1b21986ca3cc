/*
 * Mirrors the player into one platform media session that the car system can read. getInstance
 * lazily makes the single instance. init opens the session once and hooks a PlayerStateTracker
 * into the player. From then on every state change and every track switch calls publish, which
 * rereads the player and writes the playback state and title into the session. publish uses the
 * session field, so nothing may call it before init.
 */
package app.byd;

import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.model.PlayBean;
import com.ximalaya.ting.android.car.manager.PlayerStateTracker;
import com.ximalaya.ting.android.car.tools.PlayableModelHelper;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

/**
 * Keeps the car system informed of what the app plays: an active media session whose playback
 * state and title follow the player.
 */
public class MediaStatusSync {
    /**
     * Created on first use inside getInstance, which holds the class lock so two threads cannot
     * make two instances.
     */
    private static MediaStatusSync instance;
    private MediaSession session;
    private PlayerStateTracker tracker;

    public static synchronized MediaStatusSync getInstance() {
        if (instance == null) {
            instance = new MediaStatusSync();
        }
        return instance;
    }

    /**
     * Opens the session and starts following the player; later calls only publish again.
     */
    public void init() {
        // The null check also means the listener is registered only once, so calling init again
        // never adds a second tracker or a second round of publishes.
        if (session == null) {
            session = new MediaSession(AppContext.getContext(), "MediaStatusSync");
            session.setActive(true);
            tracker = new PlayerStateTracker() {
                @Override
                public void onStateChanged(int state) {
                    // The tracker's own handling runs first, so it has seen the new state before
                    // the session is updated.
                    super.onStateChanged(state);
                    publish();
                }

                @Override
                public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
                    super.onSoundSwitch(lastModel, curModel);
                    publish();
                }
            };
            XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener((IXmPlayerStatusListener) tracker);
        }
        // Runs on every init call, so the car system gets the current state at once, without
        // waiting for the next player event.
        publish();
    }

    private void publish() {
        XmPlayerManager player = XmPlayerManager.getInstance(AppContext.getContext());
        // Anything other than playing, such as idle or stopped, is reported as paused.
        int state = player.isPlaying() ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
        // The position is read at publish time, and the speed of 1 lets readers of the session
        // move the position forward on their own between updates.
        session.setPlaybackState(new PlaybackState.Builder()
                .setState(state, player.getPlayCurrPosition(), 1f)
                .build());
        PlayableModel model = player.getCurrSound();
        // With no current sound the metadata is left as it is, so the previous title stays in the
        // session.
        if (model != null) {
            PlayBean bean = PlayableModelHelper.toPlayBean(model);
            session.setMetadata(new MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, bean.getTitle())
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, bean.getContent())
                    .build());
        }
    }
}
