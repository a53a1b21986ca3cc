/*
 * Keeps a home-screen app widget in step with the player. One static listener on XmPlayerManager
 * records the current sound and play state, and each change starts a Glide load of that sound's
 * cover. When the load succeeds or fails, a fresh RemoteViews with cover, titles, play icon and
 * click intents is built and pushed to every instance of the widget. Button taps come back to this
 * provider as explicit broadcasts, which onReceive turns into player calls. All state is static
 * because the framework may create a new provider object for each broadcast, so instances share
 * nothing else.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ximalaya.ting.android.car.base.net.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.purchase.util.TimeUtil;
import com.ximalaya.ting.android.car.device.TimeUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.GlideRequestBuilder;
import com.ximalaya.ting.android.car.image.GlideUtil;
import com.ximalaya.ting.android.car.image.transform.ImageTransformOption;
import com.ximalaya.ting.android.car.manager.PlayerStateTracker;
import com.ximalaya.ting.android.car.tools.PlayableModelHelper;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public class PlayerWidgetProvider extends AppWidgetProvider {
    /**
     * Sound being shown, set by initWidget and on sound switch; null makes the widget show
     * placeholder text.
     */
    private static PlayableModel currentSound;
    /**
     * Last cover loaded by loadCover; null makes the widget show the default drawable.
     */
    private static Bitmap coverBitmap;
    /**
     * Filled in lazily by onReceive on the first broadcast.
     */
    private static XmPlayerManager playerManager;
    /**
     * These four PendingIntents are created once in bindClickIntents and reused for every later
     * push.
     */
    private static PendingIntent playPendingIntent;
    private static PendingIntent prePendingIntent;
    private static PendingIntent nextPendingIntent;
    private static PendingIntent openPendingIntent;
    /**
     * Cached on the first pushViews call.
     */
    private static ComponentName widgetComponent;
    private static AppWidgetManager appWidgetManager;
    private static final String TAG = PlayerWidgetProvider.class.getSimpleName();
    /**
     * Set by the first initWidget call so the listener is registered with the player only once.
     */
    private static boolean inited = false;
    /**
     * Shared tracker registered for both ad and player status; its getState() is what isPlaying
     * reads.
     */
    private static PlayerStateTracker playerListener = new PlayerStateTracker() {
        @Override
        public void onStateChanged(int state) {
            // Every state change reloads the cover, and the Glide callback rebuilds the whole
            // widget, so the play/pause icon is refreshed through this path.
            super.onStateChanged(state);
            PlayerWidgetProvider.loadCover();
        }

        @Override
        public boolean onError(XmPlayerException xmPlayerException) {
            // The toast appears only when offline; the return value is always left to the
            // superclass.
            if (!NetworkUtils.isConnected()) {
                ToastUtil.showToast(R.string.network_error_tip);
            }
            return super.onError(xmPlayerException);
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            // The new sound is stored before loadCover runs, because loadCover reads its URL from
            // currentSound.
            PlayerWidgetProvider.currentSound = curModel;
            // Drops the previous sound's cover before the load for the new one starts.
            PlayerWidgetProvider.coverBitmap = null;
            PlayerWidgetProvider.loadCover();
            super.onSoundSwitch(lastModel, curModel);
        }

        @Override
        protected int readInitialState() {
            // Starts at 2, not the value 1 that isPlaying treats as playing, so the first render
            // shows the play icon.
            return 2;
        }
    };

    /**
     * Entry point used by the cover-load callbacks.
     */
    static void refreshWidget(){
        updateWidgetViews();
    }

    private static RemoteViews buildRemoteViews() {
        // A new RemoteViews each time, so every push must set the cover, both texts, the play icon
        // and the click intents again.
        return new RemoteViews(AppContext.getPackageName(), R.layout.appwidget_layout_gkui20_hdpi);
    }

    /**
     * The first call registers the listener; later calls only re-read the current sound and reload
     * the cover. Reached from onUpdate, from the player's connect callback and from the init
     * broadcast.
     */
    public static void initWidget() {
        if (inited) {
            Log.d(TAG, "has inited! update widget");
            currentSound = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
            loadCover();
            return;
        }
        Log.d(TAG, "not inited! init and update widget");
        inited = true;
        // The same listener object is added both as the ad status listener and as the player
        // status listener.
        XmPlayerManager.getInstance(AppContext.getContext()).addAdsStatusListener((IXmAdsStatusListener) playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener((IXmPlayerStatusListener) playerListener);
        // Reads the player's current sound directly, so the widget shows it even before any switch
        // event arrives.
        currentSound = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
        loadCover();
    }

    private static boolean isPlaying() {
        // State 1 is treated as playing; every other value, including the initial 2, counts as
        // paused.
        return playerListener.getState() == 1;
    }

    /**
     * Every widget refresh runs through this method: both the success and the failure callback
     * store the result and call refreshWidget.
     */
    private static void loadCover() {
        GlideRequestBuilder<Bitmap> baseRequest = GlideUtil.getRequestManager(AppContext.getContext()).asBitmap();
        baseRequest.transform(new ImageTransformOption(2, 0));
        GlideRequestBuilder<Bitmap> coverImageUrl = baseRequest.load(PlayableModelHelper.getCoverUrl(currentSound));
        // DATA caches the fetched source data on disk, so the transform can be redone without
        // downloading again.
        coverImageUrl.diskCacheStrategy(DiskCacheStrategy.DATA);
        // Asks Glide for a bitmap sized 100 by 100.
        coverImageUrl.into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                PlayerWidgetProvider.coverBitmap = bitmap;
                PlayerWidgetProvider.refreshWidget();
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                // A failed load clears the cover, so the widget falls back to the default drawable
                // rather than keeping an older image.
                PlayerWidgetProvider.coverBitmap = null;
                PlayerWidgetProvider.refreshWidget();
            }
        });
    }

    // Computes the current item's time range; the results are not used.
    private static void updateScheduleTime() {
        PlayableModel playableModel = currentSound;
        String str = null;
        String endStr;
        if (playableModel instanceof Radio) {
            Radio radio = (Radio) playableModel;
            str = TimeUtils.formatHourMinute(radio.getStartTime());
            endStr = TimeUtils.formatHourMinute(radio.getEndTime());
        } else if (playableModel instanceof Schedule) {
            Schedule schedule = (Schedule) playableModel;
            str = TimeUtils.trimTimeString(schedule.getStartTime());
            endStr = TimeUtils.trimTimeString(schedule.getEndTime());
            TimeUtil.isInTimeRange(str, endStr);
        } else if (playableModel instanceof Track) {
            Track track = (Track) playableModel;
            str = track.getStartTime();
            endStr = track.getEndTime();
            TimeUtil.isInTimeRange(str, endStr);
            TextUtils.equals(str, endStr);
        } else {
            endStr = null;
        }
        TextUtils.equals(TimeUtil.formatTime(TimeUtil.getDuration(str, endStr)), "00:00:00");
    }

    /**
     * Builds the full widget state from the static fields (currentSound, coverBitmap and the
     * tracker state) and hands it to pushViews.
     */
    private static void updateWidgetViews() {
        PlayableModel playableModel = currentSound;
        if (playableModel != null) {
            if ("schedule".equals(playableModel.getKind()) || "radio".equals(currentSound.getKind())) {
                updateScheduleTime();
            }
            "live_flv".equals(currentSound.getKind());
        }
        RemoteViews buildRemoteViews = buildRemoteViews();
        if (coverBitmap == null) {
            buildRemoteViews.setImageViewResource(R.id.cover, R.drawable.default_img_widget);
        } else {
            buildRemoteViews.setImageViewBitmap(R.id.cover, coverBitmap);
        }
        // With no current sound, both text lines get the same placeholder.
        if (currentSound == null) {
            buildRemoteViews.setTextViewText(R.id.appwidget_title, "暂无播放");
            buildRemoteViews.setTextViewText(R.id.appwidget_name, "暂无播放");
        } else if (currentSound instanceof Track) {
            Track track = (Track) currentSound;
            // Concatenating with "" turns the value into a String; a null title shows as the text
            // "null".
            buildRemoteViews.setTextViewText(R.id.appwidget_title, track.getTrackTitle() + "");
            // Name line priority: album title, else radio name, else empty text.
            if (track.getAlbum() == null) {
                if (track.getRadioName() != null) {
                    buildRemoteViews.setTextViewText(R.id.appwidget_name, track.getRadioName() + "");
                } else {
                    buildRemoteViews.setTextViewText(R.id.appwidget_name, "");
                }
            } else {
                buildRemoteViews.setTextViewText(R.id.appwidget_name, track.getAlbum().getAlbumTitle() + "");
            }
        } else if (currentSound instanceof Schedule) {
            Schedule schedule = (Schedule) currentSound;
            // Schedule: the title comes from the related program when there is one, otherwise it
            // is empty, and the name is always the radio name.
            if (schedule.getRelatedProgram() == null) {
                buildRemoteViews.setTextViewText(R.id.appwidget_title, "");
            } else {
                buildRemoteViews.setTextViewText(R.id.appwidget_title, schedule.getRelatedProgram().getProgramName() + "");
            }
            buildRemoteViews.setTextViewText(R.id.appwidget_name, schedule.getRadioName() + "");
        } else if (currentSound instanceof Radio) {
            Radio radio = (Radio) currentSound;
            buildRemoteViews.setTextViewText(R.id.appwidget_title, radio.getProgramName() + "");
            buildRemoteViews.setTextViewText(R.id.appwidget_name, radio.getRadioName() + "");
        }
        if (isPlaying()) {
            // While playing, the button shows the pause icon, so a tap means pause.
            buildRemoteViews.setImageViewResource(R.id.play, R.drawable.track_btn_pause);
        } else {
            buildRemoteViews.setImageViewResource(R.id.play, R.drawable.track_btn_play);
        }
        pushViews(buildRemoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Superclass handling comes first, so the standard widget broadcasts still reach onUpdate
        // and the other callbacks before the custom actions below are checked.
        super.onReceive(context, intent);
        if (intent == null) {
            return;
        }
        Log.d(TAG, "onReceive->action:" + intent.getAction());
        if (playerManager == null) {
            playerManager = XmPlayerManager.getInstance(AppContext.getContext());
        }
        if (TextUtils.equals("com.ximalaya.ting.android.car.widget.gkui20.play", intent.getAction())) {
            // With no playlist (null or empty) there is nothing to resume, so the tap opens the
            // app instead.
            if (playerManager.getPlayList() == null || playerManager.getPlayList().isEmpty()) {
                openApp(context);
            } else if (isPlaying()) {
                playerManager.pause();
            } else {
                playerManager.play();
            }
        } else if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.gkui20.pre")) {
            if (playerManager.getPlayList() == null || playerManager.getPlayList().isEmpty()) {
                openApp(context);
            } else {
                PlayableModel model = playerManager.getCurrSound();
                // Sounds of kind "live_flv" cannot be switched from the widget; a toast asks the
                // user to open the app.
                if (model != null && TextUtils.equals("live_flv", model.getKind())) {
                    ToastUtil.showToast("请打开示例应用进行直播间的切换");
                } else if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP && playerManager.getPlayListSize() > 1) {
                    playerManager.playPre();
                } else if (playerManager.hasPreSound()) {
                    playerManager.playPre();
                } else {
                    ToastUtil.showToast("没有上一首了");
                }
            }
        } else if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.gkui20.next")) {
            // Mirrors the previous-track branch, but returns early when there is no playlist.
            if (playerManager.getPlayList() == null || playerManager.getPlayList().isEmpty()) {
                openApp(context);
                return;
            }
            PlayableModel model = playerManager.getCurrSound();
            if (model != null && TextUtils.equals("live_flv", model.getKind())) {
                ToastUtil.showToast("请打开示例应用进行直播间的切换");
            } else if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP && playerManager.getPlayListSize() > 1) {
                playerManager.playNext();
            } else if (playerManager.hasNextSound()) {
                playerManager.playNext();
            } else {
                ToastUtil.showToast("没有下一首了");
            }
        } else if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.gkui20.open")) {
            openApp(context);
        } else if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.gkui20.init")) {
            // Sent by sendInitBroadcast.
            initWidget();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        super.onUpdate(context, manager, appWidgetIds);
        Log.d(TAG, "onUpdate()");
        // initWidget runs again once the player service connects, in case it was not yet ready for
        // the direct call below.
        XmPlayerManager.getInstance(AppContext.getContext()).addConnectListener(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                Log.d(PlayerWidgetProvider.TAG, "connected listener!");
                PlayerWidgetProvider.initWidget();
            }
        });
        initWidget();
    }

    /**
     * Sends the init action to this provider by its class, as a manifest receiver gets no implicit
     * broadcast.
     */
    public static void sendInitBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.ximalaya.ting.android.car.widget.gkui20.init");
        intent.setClass(context, PlayerWidgetProvider.class);
        context.sendBroadcast(intent);
    }

    /**
     * Starts an activity from the receiver's context with a VIEW intent for a fixed custom-scheme
     * URI; this is used for empty playlists and for taps on the widget root.
     */
    private void openApp(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("itingwelcom://open"));
        intent.setFlags(335544320);
        context.startActivity(intent);
    }

    /**
     * updateAppWidget with a ComponentName updates every placed instance of this widget at once.
     */
    private static void pushViews(RemoteViews remoteViews) {
        if (widgetComponent == null) {
            widgetComponent = new ComponentName(AppContext.getContext(), PlayerWidgetProvider.class);
        }
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(AppContext.getContext());
        }
        // Click intents must be bound on every push because each RemoteViews is built from
        // scratch.
        bindClickIntents(remoteViews);
        appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
    }

    /**
     * Each button gets an explicit broadcast to this class, so onReceive gets it even though it is
     * not an implicit broadcast. All share request code 0 but differ by action, so they stay
     * distinct PendingIntents. FLAG_IMMUTABLE is added because newer Android versions require
     * mutability to be specified.
     */
    private static void bindClickIntents(RemoteViews remoteViews) {
        if (openPendingIntent == null) {
            Intent intent = new Intent("com.ximalaya.ting.android.car.widget.gkui20.open");
            intent.setClass(AppContext.getContext(), PlayerWidgetProvider.class);
            PendingIntent broadcast = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
            openPendingIntent = broadcast;
        }
        // A tap on the widget body sends the open action; play, previous and next get their own
        // intents below.
        remoteViews.setOnClickPendingIntent(R.id.root, openPendingIntent);
        if (playPendingIntent == null) {
            Intent intent2 = new Intent("com.ximalaya.ting.android.car.widget.gkui20.play");
            intent2.setClass(AppContext.getContext(), PlayerWidgetProvider.class);
            PendingIntent broadcast2 = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent2, 134217728 | PendingIntent.FLAG_IMMUTABLE);
            playPendingIntent = broadcast2;
        }
        remoteViews.setOnClickPendingIntent(R.id.play, playPendingIntent);
        if (prePendingIntent == null) {
            Intent intent3 = new Intent("com.ximalaya.ting.android.car.widget.gkui20.pre");
            intent3.setClass(AppContext.getContext(), PlayerWidgetProvider.class);
            PendingIntent broadcast3 = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent3, 134217728 | PendingIntent.FLAG_IMMUTABLE);
            prePendingIntent = broadcast3;
        }
        remoteViews.setOnClickPendingIntent(R.id.pre, prePendingIntent);
        if (nextPendingIntent == null) {
            Intent intent4 = new Intent("com.ximalaya.ting.android.car.widget.gkui20.next");
            intent4.setClass(AppContext.getContext(), PlayerWidgetProvider.class);
            PendingIntent broadcast4 = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent4, 134217728 | PendingIntent.FLAG_IMMUTABLE);
            nextPendingIntent = broadcast4;
        }
        remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);
    }
}
