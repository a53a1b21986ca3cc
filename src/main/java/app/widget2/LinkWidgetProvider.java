/*
 * Drives a home-screen widget that mirrors the player. One static listener records playback events
 * into static fields (current model, position, duration, cover). Each event starts a Glide cover
 * load, and the load's callback rebuilds the whole RemoteViews and pushes it to every placed
 * instance of this provider. Button taps come back as broadcasts to onReceive, which maps each
 * action to play/pause, previous, next or opening the app. init must run before events reach the
 * listener. All state is static, so it is shared by every receiver instance for the life of the
 * process.
 */
package app.widget2;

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
import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ximalaya.ting.android.car.base.net.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.purchase.util.TimeUtil;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.device.TimeUtils;
import com.ximalaya.ting.android.car.image.GlideRequestBuilder;
import com.ximalaya.ting.android.car.image.GlideUtil;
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

public class LinkWidgetProvider extends AppWidgetProvider {

    private static final String TAG = LinkWidgetProvider.class.getSimpleName();

    /**
     * Ensures the listener is added to the player only once per process; later init calls skip
     * registration and only re-read the current sound.
     */
    private static boolean inited = false;

    /**
     * Shared by both player and ad status events. Each override records what changed and then
     * calls loadCover, so the widget is repainted only when that image load succeeds or fails.
     */
    private static PlayerStateTracker playerListener = new PlayerStateTracker() {
        @Override
        protected int readInitialState() {
            return 2;
        }

        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
            loadCover();
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            if (!NetworkUtils.isConnected()) {
                // The toast appears only when the device is offline; the error is passed on to
                // super in every case.
                ToastUtil.showToast(R.string.network_error_tip);
            }
            return super.onError(exception);
        }

        @Override
        public void onPlayProgress(int pos, int duration) {
            super.onPlayProgress(pos, duration);
            // Cached so updateViews can draw the bar from the latest event; a value of zero or
            // less makes updateViews fall back to asking the manager for the position.
            progress = pos;
            maxProgress = duration;
            loadCover();
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel currentModel) {
            // Both are zeroed so updateViews re-derives them for the new sound: position from the
            // manager and, for a Track, the maximum from its duration. The old cover is dropped
            // and the widget repaints once the new cover loads or fails.
            progress = 0;
            maxProgress = 0;
            LinkWidgetProvider.currentModel = currentModel;
            cover = null;
            loadCover();
            super.onSoundSwitch(lastModel, currentModel);
        }
    };
    /**
     * Sound the widget describes; null makes updateViews show placeholder texts.
     */
    private static PlayableModel currentModel;

    private static int progress = 0;
    private static int maxProgress = 0;

    /**
     * Rebuilds and pushes the views right away using the stored cover, without starting a new
     * image load.
     */
    static void refreshViews() {
        updateViews();
    }

    /**
     * Every update starts from a fresh RemoteViews, so each push must set every field the widget
     * shows.
     */
    private static RemoteViews createViews() {
        return new RemoteViews(AppContext.getPackageName(), R.layout.appwidget_layout_link06);
    }

    public static void init() {
        if (inited) {
            Log.d(TAG, "has inited! update widget");
            // Repeat calls still re-read the current sound and repaint. This is how onUpdate, the
            // connect callback and the init broadcast refresh the widget after the first
            // registration.
            currentModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
            loadCover();
            return;
        }

        Log.d(TAG, "not inited! init and update widget");
        inited = true;

        // The same tracker object is registered for both ad and player status events.
        XmPlayerManager.getInstance(AppContext.getContext()).addAdsStatusListener((IXmAdsStatusListener) playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener((IXmPlayerStatusListener) playerListener);

        currentModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
        loadCover();
    }

    private static boolean isPlaying() {
        // Only state 1 counts as playing. The result picks the play or pause icon, and in
        // onReceive it decides whether a tap pauses or plays.
        return playerListener.getState() == 1;
    }

    private static Bitmap cover;

    /**
     * Each call starts a new asynchronous 100x100 bitmap load for the current model's cover URL.
     * DATA disk caching keeps the source bytes, so repeated loads of the same URL can be served
     * from disk.
     */
    private static void loadCover() {
        GlideRequestBuilder<Bitmap> request = GlideUtil.getRequestManager(AppContext.getContext()).asBitmap()
                .load(PlayableModelHelper.getCoverUrl(currentModel));
        request.diskCacheStrategy(DiskCacheStrategy.DATA);
        request.into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Stored statically so that later refreshViews calls without a new load reuse this
                // bitmap.
                cover = resource;
                refreshViews();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed load leaves cover null, so updateViews draws the placeholder drawable
                // instead.
                cover = null;
                refreshViews();
            }
        });
    }

    /**
     * Set only by parseTimes, which never clears them. If the model matches none of its branches,
     * the previous values stay in place and feed the duration calculation.
     */
    private static String startTime = null;
    private static String endTime = null;

    /**
     * Derives the time window from the model's type. A Radio gets formatted start and end times
     * and always counts as a range. A Schedule gets trimmed strings and counts as a range only if
     * TimeUtil.isInTimeRange agrees. A Track uses its raw strings and the same check, with an
     * extra case below.
     */
    private static void parseTimes() {
        if (currentModel instanceof Radio) {
            Radio radio = (Radio) currentModel;
            startTime = TimeUtils.formatHourMinute(radio.getStartTime());
            endTime = TimeUtils.formatHourMinute(radio.getEndTime());
            hasTimeRange = true;
        } else if (currentModel instanceof Schedule) {
            Schedule schedule = (Schedule) currentModel;
            startTime = TimeUtils.trimTimeString(schedule.getStartTime());
            endTime = TimeUtils.trimTimeString(schedule.getEndTime());
            hasTimeRange = TimeUtil.isInTimeRange(startTime, endTime);
        } else if (currentModel instanceof Track) {
            Track track = (Track) currentModel;
            startTime = track.getStartTime();
            endTime = track.getEndTime();
            hasTimeRange = TimeUtil.isInTimeRange(startTime, endTime);
            // Equal start and end strings, including both null, still count as a range. If the
            // resulting span formats as 00:00:00, isZeroTime makes updateViews draw a full bar.
            if (TextUtils.equals(startTime, endTime)) {
                hasTimeRange = true;
            }
        }

        timeSpan = TimeUtil.getDuration(startTime, endTime);
        // The check compares the formatted string, so any span that formats to all zeros counts as
        // zero time.
        isZeroTime = TextUtils.equals(TimeUtil.formatTime(timeSpan), "00:00:00");
    }

    private static int timeSpan;
    private static boolean hasTimeRange;
    private static boolean isZeroTime;
    private static boolean isLive;

    private static void updateViews() {
        // The flags are cleared on every pass so that only the current model can set them; a model
        // without time data falls through to player progress.
        hasTimeRange = false;
        isZeroTime = false;
        isLive = false;

        if (currentModel != null) {
            // parseTimes runs only for the schedule and radio kinds. A Track whose kind is neither
            // keeps hasTimeRange false and uses player progress.
            if ("schedule".equals(currentModel.getKind())
                    || "radio".equals(currentModel.getKind())) {
                parseTimes();
            }
            if ("live_flv".equals(currentModel.getKind())) {
                isLive = true;
            }
        }

        RemoteViews rv = createViews();
        if (cover == null) {
            rv.setImageViewResource(R.id.cover, R.drawable.bg_widget_ic_placeholder);
        } else {
            rv.setImageViewBitmap(R.id.cover, cover);
        }

        if (currentModel == null) {
            // With nothing loaded, both text lines show the same fixed placeholder text.
            rv.setTextViewText(R.id.appwidget_title, "暂无播放");
            rv.setTextViewText(R.id.appwidget_name, "暂无播放");
        } else if (currentModel instanceof Track) {
            Track track = (Track) currentModel;
            rv.setTextViewText(R.id.appwidget_title, "" + track.getTrackTitle());
            // The second line prefers the album title, then the radio name, and otherwise stays
            // empty.
            if (track.getAlbum() == null) {
                if (track.getRadioName() != null) {
                    rv.setTextViewText(R.id.appwidget_name, "" + track.getRadioName());
                } else {
                    rv.setTextViewText(R.id.appwidget_name, "");
                }
            } else {
                rv.setTextViewText(R.id.appwidget_name, "" + track.getAlbum().getAlbumTitle());
            }
        } else if (currentModel instanceof Schedule) {
            Schedule schedule = (Schedule) currentModel;
            // With no related program, the title is cleared; the second line always carries the
            // schedule's radio name.
            if (schedule.getRelatedProgram() == null) {
                rv.setTextViewText(R.id.appwidget_title, "");
            } else {
                rv.setTextViewText(R.id.appwidget_title,
                        "" + schedule.getRelatedProgram().getProgramName());
            }
            rv.setTextViewText(R.id.appwidget_name, "" + schedule.getRadioName());
        } else if (currentModel instanceof Radio) {
            Radio radio = (Radio) currentModel;
            rv.setTextViewText(R.id.appwidget_title, "" + radio.getProgramName());
            rv.setTextViewText(R.id.appwidget_name, "" + radio.getRadioName());
        }

        // A position of zero or less is re-read from the manager, so a repaint right after a sound
        // switch still shows where playback stands.
        if (progress <= 0) {
            if (playerManager == null) {
                playerManager = XmPlayerManager.getInstance(AppContext.getContext());
            }
            progress = playerManager.getPlayCurrPosition();
        }

        // Only a Track supplies a fallback maximum: its duration times 1000, so a duration of 180
        // becomes 180000. Other models keep 0.
        if (maxProgress <= 0) {
            if (currentModel instanceof Track) {
                maxProgress = ((Track) currentModel).getDuration() * 1000;
            }
        }

        // The bar source is chosen in this order: live gives a full bar; a time range with zero
        // span gives a full bar; any other time range gives elapsed time since start over timeSpan
        // (span 3600 and elapsed 900 fills a quarter); otherwise it uses progress over
        // maxProgress.
        if (isLive) {
            rv.setProgressBar(R.id.appwidget_progress, 100, 100, false);
        } else if (hasTimeRange) {
            if (isZeroTime) {
                rv.setProgressBar(R.id.appwidget_progress, 100, 100, false);
            } else {
                int current = TimeUtil.getElapsedTime(startTime);
                rv.setProgressBar(R.id.appwidget_progress, timeSpan, current, false);
            }
        } else {
            rv.setProgressBar(R.id.appwidget_progress, maxProgress, progress, false);
        }

        // The button shows the pause icon while playing and the play icon otherwise.
        rv.setImageViewResource(R.id.play, isPlaying() ? R.drawable.bg_widget_ic_pause : R.drawable.bg_widget_ic_play);

        pushUpdate(rv);
    }

    /**
     * Created lazily and shared by updateViews and onReceive.
     */
    private static XmPlayerManager playerManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first so the base provider still dispatches standard widget broadcasts, such
        // as the update broadcast that leads to onUpdate.
        super.onReceive(context, intent);
        if (intent == null) {
            return;
        }

        Log.d(TAG, "onReceive->action:" + intent.getAction());

        if (playerManager == null) {
            playerManager = XmPlayerManager.getInstance(AppContext.getContext());
        }

        if (TextUtils.equals("com.ximalaya.ting.android.car.widget.link06.play", intent.getAction())) {
            // Play or pause happens only when the play list is non-empty; otherwise the tap opens
            // the app instead.
            if (playerManager.getPlayList() != null && !playerManager.getPlayList().isEmpty()) {
                if (isPlaying()) {
                    playerManager.pause();
                } else {
                    playerManager.play();
                }
            } else {
                openApp(context);
            }
        } else if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.link06.pre")) {
            if (playerManager.getPlayList() != null && !playerManager.getPlayList().isEmpty()) {
                PlayableModel playableModel = playerManager.getCurrSound();
                // A live stream cannot be switched from the widget, so the tap shows a toast and
                // stops here.
                if (playableModel != null
                        && TextUtils.equals("live_flv", playableModel.getKind())) {
                    ToastUtil.showToast("请打开示例应用进行直播间的切换");
                    return;
                }
                // In list-loop mode with more than one item, playPre is called without checking
                // hasPreSound; in every other case it needs a previous sound, or else a toast is
                // shown.
                if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP
                        && playerManager.getPlayListSize() > 1) {
                    playerManager.playPre();
                } else {
                    if (playerManager.hasPreSound()) {
                        playerManager.playPre();
                    } else {
                        ToastUtil.showToast("没有上一首了");
                    }
                }
            } else {
                openApp(context);
            }
        } else if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.link06.next")) {
            // This branch mirrors the previous-track branch, using next instead.
            if (playerManager.getPlayList() != null && !playerManager.getPlayList().isEmpty()) {
                PlayableModel playableModel = playerManager.getCurrSound();
                if (playableModel != null
                        && TextUtils.equals("live_flv", playableModel.getKind())) {
                    ToastUtil.showToast("请打开示例应用进行直播间的切换");
                    return;
                }
                if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP
                        && playerManager.getPlayListSize() > 1) {
                    playerManager.playNext();
                } else {
                    if (playerManager.hasNextSound()) {
                        playerManager.playNext();
                    } else {
                        ToastUtil.showToast("没有下一首了");
                    }
                }
            } else {
                openApp(context);
            }
        } else if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.link06.open")) {
            openApp(context);
        } else if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.link06.init")) {
            // The broadcast sent by requestInit arrives here and runs init in the receiver's
            // process.
            init();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] arr) {
        super.onUpdate(context, appWidgetManager, arr);
        Log.d(TAG, "onUpdate()");

        // init runs now and again once the player reports a connection, so the widget reflects
        // whatever sound the connected player holds.
        XmPlayerManager.getInstance(AppContext.getContext()).addConnectListener(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                Log.d(TAG, "connected listener!");
                init();
            }
        });

        init();
    }

    /**
     * Sends an explicit broadcast to this provider with the init action, which onReceive turns
     * into a call to init.
     */
    public static void requestInit(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.ximalaya.ting.android.car.widget.link06.init");
        intent.setClass(context, LinkWidgetProvider.class);
        context.sendBroadcast(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver context,
     * not an activity.
     */
    private void openApp(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("itingwelcom://open"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The pending intents and widget handles are built lazily, once, and reused on every push.
     */
    private static PendingIntent openIntent;
    private static PendingIntent preIntent;
    private static PendingIntent playIntent;
    private static PendingIntent nextIntent;
    private static ComponentName widgetComponent;
    private static AppWidgetManager appWidgetManager;

    /**
     * updateAppWidget with a ComponentName replaces the views of every placed instance of this
     * provider.
     */
    private static void pushUpdate(RemoteViews rv) {
        if (widgetComponent == null) {
            widgetComponent = new ComponentName(AppContext.getContext(), LinkWidgetProvider.class);
        }

        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(AppContext.getContext());
        }

        // Clicks are bound again on each push because every push sends a fresh RemoteViews.
        bindClickIntents(rv);
        appWidgetManager.updateAppWidget(widgetComponent, rv);
    }

    //响应点击事件
    private static void bindClickIntents(RemoteViews rv) {
        // All four intents share request code 0 but differ by action, so the system keeps them as
        // separate PendingIntents. FLAG_IMMUTABLE stops other senders from altering the wrapped
        // intent.
        if (openIntent == null) {
            Intent intent = new Intent("com.ximalaya.ting.android.car.widget.link06.open");
            intent.setClass(AppContext.getContext(), LinkWidgetProvider.class);
            openIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        // A tap on the root opens the app; the play, pre and next buttons get their own bindings
        // below.
        rv.setOnClickPendingIntent(R.id.root, openIntent);

        //播放
        if (playIntent == null) {
            Intent intent = new Intent("com.ximalaya.ting.android.car.widget.link06.play");
            intent.setClass(AppContext.getContext(), LinkWidgetProvider.class);
            playIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        rv.setOnClickPendingIntent(R.id.play, playIntent);

        //上一首
        if (preIntent == null) {
            Intent intent = new Intent("com.ximalaya.ting.android.car.widget.link06.pre");
            intent.setClass(AppContext.getContext(), LinkWidgetProvider.class);
            preIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        rv.setOnClickPendingIntent(R.id.pre, preIntent);

        //下一首
        if (nextIntent == null) {
            Intent intent = new Intent("com.ximalaya.ting.android.car.widget.link06.next");
            intent.setClass(AppContext.getContext(), LinkWidgetProvider.class);
            nextIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        rv.setOnClickPendingIntent(R.id.next, nextIntent);
    }
}
