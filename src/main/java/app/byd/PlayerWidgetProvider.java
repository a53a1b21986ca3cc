/*
 * Drives a home-screen player widget from the shared player. Player callbacks, collection-change
 * callbacks and widget broadcasts all lead into loadCover or refreshViews, which build a whole
 * RemoteViews and push it to every instance of this provider. State lives in static fields because
 * the system creates a new receiver object for each broadcast, so the current model, cover
 * bitmaps, progress, schedule flags and the cached subscription state must outlive any one
 * instance. The AppConfig flags isUi10, isUi30 and isUi35 pick the layout family, the update
 * method and the cover treatment. Taps come back through onReceive as explicit broadcasts that
 * control playback, toggle subscriptions or open the app.
 */
package app.byd;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.model.PlayBean;
import com.ximalaya.ting.android.car.business.module.home.purchase.util.TimeUtil;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.device.AppExitUtils;
import com.ximalaya.ting.android.car.device.TimeUtils;
import com.ximalaya.ting.android.car.image.GlideUtil;
import com.ximalaya.ting.android.car.manager.PlayerStateTracker;
import com.ximalaya.ting.android.car.tools.PlayableModelHelper;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.PlayerServiceHelper;
import com.ximalaya.ting.android.opensdk.util.RequestUtil;

@SuppressLint("LongLogTag")
public class PlayerWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "CAR_PlayerWidgetProvider";
    /**
     * isScheduled, isWholeDay, startTime, endTime and totalSeconds are recomputed by refreshViews
     * through updateTimeInfo and then read by the view builders and buildProgressBitmap, so they
     * are only current right after a refresh.
     */
    private static boolean isScheduled;

    private static boolean isWholeDay;
    private static String startTime;
    private static String endTime;
    private static int totalSeconds;
    /**
     * Latest processed artwork. Null makes each layout show its bundled default image; it is
     * written by coverTarget and cleared on a sound switch or a failed load.
     */
    private static Bitmap coverBitmap;
    /**
     * Blurred card with rounded top corners, built only in isUi10 mode and set behind the detail
     * layout.
     */
    private static Bitmap blurBitmap;
    /**
     * Single shared Glide target that asks for a 100x100 bitmap. Because the same target is
     * reused, a new load replaces any earlier request still running on it, so a slow older cover
     * can't overwrite a newer one.
     */
    private static final SimpleTarget<Bitmap> coverTarget = new SimpleTarget<Bitmap>(100, 100) {
        @Override
        public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition) {
            // Each UI flag gets its own cover treatment. Each one writes the static bitmaps before
            // refreshViews reads them.
            if (AppConfig.isUi35) {
                makeRoundedCover(resource);
            }
            if (AppConfig.isUi30) {
                makeCircleCover(resource);
            }
            if (AppConfig.isUi10) {
                makeBlurCard(resource);
            }
            // Covers load asynchronously, so most widget redraws actually happen here, after
            // loadCover.
            refreshViews();
        }

        // Keeps the unmodified artwork as the cover and derives a blurred card from it, sized for
        // the current orientation.
        private void makeBlurCard(Bitmap bitmap) {
            coverBitmap = bitmap;
            int bgBitmapWidth;
            int bgBitmapHeight;
            // Card size in pixels for each orientation: 318x294 in portrait and 520x182 in
            // landscape.
            if (ScreenUtils.isPortrait()) {
                bgBitmapWidth = 318;
                bgBitmapHeight = 294;
            } else {
                bgBitmapWidth = 520;
                bgBitmapHeight = 182;
            }
            // Scaling first makes the blurred bitmap exactly the card size, so the unscaled shader
            // below maps it pixel for pixel onto the canvas.
            bitmap = scaleBitmap(bitmap, bgBitmapWidth, bgBitmapHeight);
            bitmap = BitmapBlur.blur(bitmap, 40, false);
            // ARGB_4444 keeps the area outside the rounded corners transparent, using half the
            // memory of ARGB_8888.
            Bitmap resultBitmap = Bitmap.createBitmap(bgBitmapWidth, bgBitmapHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
            // Radius 21 rounds all four corners. The two rectangles drawn next fill the bottom
            // 21x21 corner squares again with the same shader.
            int roundPx = 21;
            RectF rect = new RectF(0, 0, bgBitmapWidth, bgBitmapHeight);
            canvas.drawRoundRect(rect, roundPx, roundPx, paint);

            // 底部两角保持直角
            canvas.drawRect(new RectF(0, bgBitmapHeight - roundPx, roundPx, bgBitmapHeight), paint);
            canvas.drawRect(new RectF(bgBitmapWidth - roundPx, bgBitmapHeight - roundPx, bgBitmapWidth, bgBitmapHeight), paint);

            blurBitmap = resultBitmap;
        }

        // Stretches to the exact target size without keeping the aspect ratio. For example, a
        // 100x100 source scaled to 520x182 uses factors 5.2 and 1.82. A null source returns null.
        private Bitmap scaleBitmap(Bitmap origin, int bgBitmapWidth, int bgBitmapHeight) {
            if (origin == null) {
                return null;
            }
            int height = origin.getHeight();
            int width = origin.getWidth();

            Matrix matrix = new Matrix();
            float scaleWidth = ((float) bgBitmapWidth) / width;
            float scaleHeight = ((float) bgBitmapHeight) / height;
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
            return newBM;
        }

        // Clips the artwork to a 100x100 square with 20px corners. The shader samples source
        // pixels at canvas coordinates with no scaling, so a larger source shows only its top-left
        // 100x100 region, and a smaller one has its edge pixels stretched by CLAMP.
        private void makeRoundedCover(Bitmap bitmap) {
            Bitmap resultBitmap;
            resultBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
            int roundPx = 20;
            RectF rect = new RectF(0, 0, 100, 100);
            canvas.drawRoundRect(rect, roundPx, roundPx, paint);
            coverBitmap = resultBitmap;
        }

        // Uses the same sampling as the rounded cover, clipped to the circle inscribed in the
        // 100x100 bitmap.
        private void makeCircleCover(Bitmap bitmap) {
            Bitmap resultBitmap;//圆
            resultBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
            //参数为圆的坐标，半径，画笔。
            canvas.drawCircle(50, 50, 50, paint);
            coverBitmap = resultBitmap;
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            //allow default cover show
            coverBitmap = null;
            // The redraw still runs, so text, progress and play state stay current even without
            // artwork.
            refreshViews();
        }
    };
    /**
     * Resolved lazily in pushViews. Updating by component reaches every placed instance of this
     * widget.
     */
    private static ComponentName componentName;
    private static AppWidgetManager widgetManager;//只会调用一次
    /**
     * Click PendingIntents, created once in bindClickIntents and reused for every new RemoteViews.
     */
    private static PendingIntent playIntent;
    private static PendingIntent preIntent;
    private static PendingIntent nextIntent;
    private static PendingIntent openIntent;
    private static PendingIntent subscribeIntent;
    /**
     * Filled lazily in onReceive and drawProgressRing before first use.
     */
    private static XmPlayerManager playerManager;
    /**
     * Set by the first initWidget call or when the tracker reports state 1. Until then, the play
     * buttons always show the play icon.
     */
    private static boolean initialized;
    /**
     * True only while the current model's kind is live_flv. It is reset at the start of each
     * refreshViews.
     */
    private static boolean isLiveFlv;
    /**
     * The sound the widget renders. It is re-read from the player on init and on state 1, and
     * replaced on each sound switch.
     */
    private static PlayableModel currentModel;

    /**
     * Registered in initWidget as both the ads and the player status listener. Its state is what
     * isPlaying reads.
     */
    private static PlayerStateTracker playerListener = new PlayerStateTracker() {
        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
            // State 1 is the playing state that isPlaying checks, so reaching it also marks the
            // widget initialized and re-reads the current sound.
            if (state == 1) {
                initialized = true;
                currentModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
            }
            // Every state change reloads the cover, and the cover callback then redraws the play
            // button and everything else.
            loadCover();
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            super.onPlayProgress(currPos, duration);
            // The values are stored even in modes that don't redraw here, so the next refresh uses
            // them.
            currentProgress = currPos;
            progressDuration = duration;
            // isUi10 and isUi35 draw a plain progress bar and refresh directly on every tick.
            if (AppConfig.isUi10 || AppConfig.isUi35) {
                refreshViews();
            }
            // isUi30 goes through loadCover, whose callback redraws the progress ring. Ticks are
            // skipped for live streams and whole-day schedules, which always draw a full ring. The
            // flags come from the previous refreshViews.
            if (AppConfig.isUi30 && !isLiveFlv && (!isScheduled || !isWholeDay)) {
                loadCover();
            }
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel currentModel2) {
            // lastDataId becomes 0 so the next detail refresh checks the subscription again for
            // the new sound (unless its id is 0). Zeroed progress makes buildProgressBitmap fall
            // back to the new sound's history position.
            lastDataId = 0;
            subscribed = false;
            currentProgress = 0;
            progressDuration = 0;
            currentModel = currentModel2;
            // The old artwork and blur are dropped before the new cover loads, so they aren't
            // reused if that load fails.
            coverBitmap = null;
            blurBitmap = null;
            loadCover();
            // The tracker's own handling runs last, after the widget state already points at the
            // new sound.
            super.onSoundSwitch(lastModel, currentModel2);
        }

        @Override
        protected int readInitialState() {
            return 2;
        }
    };
    /**
     * Progress reported by onPlayProgress. When either value is not positive, drawProgressRing
     * replaces it with getPlayCurrPosition or with the Track duration times 1000, and stores the
     * result back here.
     */
    private static int currentProgress = 0;
    private static int progressDuration = 0;
    /**
     * Data id whose subscription state is cached in subscribed. A value of -1, or 0 after a
     * switch, makes the next detail refresh look the state up again.
     */
    private static long lastDataId = -1;
    private static boolean subscribed = false;

    /**
     * 跟随系统变色
     * persist.sys.ecosport 取值：
     * eco 节能
     * normal 标准
     * sport 运动
     *
     * @return 2: 运动 其余: 1
     */
    private static int getThemeStyle() {
        // The property is read on every call, so a theme switch shows up on the next redraw.
        if ("eco".equals(SystemProperties.get("persist.sys.ecosport"))) {
            return 1;
        }
        if ("sport".equals(SystemProperties.get("persist.sys.ecosport"))) {
            return 2;
        }
        return 1;
    }

    /**
     * Reads PlayerModule's current model, which can differ from the static currentModel. A
     * schedule maps to its station and a track goes through RequestUtil.trackToRadio, so
     * collection checks always act on a station.
     */
    private static Radio getCurrentRadio() {
        PlayableModel currentModel = PlayerModule.getInstance().getCurrentModel();
        if (currentModel instanceof Radio) {
            return (Radio) currentModel;
        }
        if (currentModel instanceof Schedule) {
            return scheduleToRadio(((Schedule) currentModel));
        }
        if (currentModel instanceof Track) {
            Radio radio = RequestUtil.trackToRadio(((Track) currentModel));
            return radio;
        }
        return null;
    }

    /**
     * Reads the player directly. Any non-Track sound, or no sound at all, gives null.
     */
    private static Track getCurrentTrack() {
        PlayableModel currentModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
        if (currentModel == null) {
            return null;
        }
        if (currentModel instanceof Track) {
            return (Track) currentModel;
        }
        return null;
    }

    /**
     * Builds the progress ring for the isUi30 layout. Live streams and whole-day schedules get a
     * full ring (100 of 100), other schedules use the seconds elapsed since startTime over the
     * span, and everything else uses player progress. It is only called when currentModel is
     * non-null, which the history lookup below needs.
     */
    private static Bitmap buildProgressBitmap() {
        int themeStyle = getThemeStyle();
        int color;
        if (themeStyle == 2) {
            color = Color.parseColor("#FF0000");
        } else {
            color = Color.parseColor("#00DCFF");
        }
        if (isLiveFlv) {
            return drawProgressRing(100, 100, color);
        }
        if (isScheduled) {
            if (isWholeDay) {
                return drawProgressRing(100, 100, color);
            }

            int currentRingDuration = TimeUtil.getElapsedTime(startTime);
            return drawProgressRing(currentRingDuration, totalSeconds, color);
        }
        // With no progress tick yet, the player's stored history position for this data id is used
        // instead of zero.
        if (currentProgress == 0) {
            currentProgress = XmPlayerManager.getInstance(AppContext.getContext()).getHistoryPos(currentModel.getDataId());
        }
        return drawProgressRing(currentProgress, progressDuration, color);
    }

    /**
     * A new RemoteViews is built on every refresh, and updateAppWidget replaces the whole widget
     * with it, so each update method must set every view it relies on. The layout is chosen by
     * orientation and UI flag; the 3.5 layouts are used whenever neither isUi10 nor isUi30 is set.
     */
    private static RemoteViews createRemoteViews() {
        RemoteViews remoteViews;
        Configuration configuration = AppContext.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (AppConfig.isUi10) {
                remoteViews = new RemoteViews(AppContext.getPackageName(), R.layout.appwidget_layout_biyadi_land_1_0_ui);
            } else if (AppConfig.isUi30) {
                remoteViews = new RemoteViews(AppContext.getPackageName(), R.layout.appwidget_layout_biyadi_land_3_0_ui);
            } else {
                remoteViews = new RemoteViews(AppContext.getPackageName(), R.layout.appwidget_layout_biyadi_land_3_5_ui);
            }
        } else {
            if (AppConfig.isUi10) {
                remoteViews = new RemoteViews(AppContext.getPackageName(), R.layout.appwidget_layout_biyadi_port_1_0_ui);
            } else if (AppConfig.isUi30) {
                remoteViews = new RemoteViews(AppContext.getPackageName(), R.layout.appwidget_layout_biyadi_port_3_0_ui);
            } else {
                remoteViews = new RemoteViews(AppContext.getPackageName(), R.layout.appwidget_layout_biyadi_port_3_5_ui);
            }
        }
        return remoteViews;
    }

    /**
     * Entry point from onUpdate, the init and theme broadcasts, and refreshIfActive. The first
     * call registers the player and collection listeners once; later calls only re-read the
     * current sound and reload the cover, which ends in a redraw.
     */
    public static void initWidget() {
        if (initialized) {
            Log.d(TAG, "has inited! update widget");
            currentModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
            loadCover();
            return;
        }
        Log.d(TAG, "not inited! init and update widget");
        initialized = true;
        XmPlayerManager.getInstance(AppContext.getContext()).addAdsStatusListener((IXmAdsStatusListener) playerListener);
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener((IXmPlayerStatusListener) playerListener);
        // Any collection change clears the cached subscription state, so the next redraw queries
        // it again.
        RadioCollectModule.getInstance().addListener(new RadioCollectListener() {
            @Override
            public void onCollectChanged(int list, long dataId) {
                lastDataId = -1;
                subscribed = false;
                refreshViews();
            }
        });
        AlbumCollectModule.getInstance().addListener(new AlbumCollectListener() {
            @Override
            public void onCollectionChanged() {
                lastDataId = -1;
                subscribed = false;
                refreshViews();
            }
        });
        // The current sound is read before the cover loads, because the cover URL and the first
        // redraw both depend on it.
        currentModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
        loadCover();

        MediaStatusSync.getInstance().init();

    }

    private static boolean isPlaying() {
        // Compares the tracker state with 1, the playing state.
        return playerListener.getState() == 1;
    }

    public static void release() {
        AppExitUtils.exit();
        PlayTools.release();
    }

    private static void loadCover() {
        // The URL comes from currentModel, so callers must set currentModel first. The redraw
        // happens in coverTarget's callbacks, not here.
        GlideUtil.getRequestManager(AppContext.getContext()).asBitmap().load(PlayableModelHelper.getCoverUrl(currentModel)).into(coverTarget);
    }

    /**
     * Fills the schedule fields for radio-like sounds. A Radio always counts as scheduled; a
     * Schedule or Track counts only while the current time is inside its range, and a Track with
     * equal start and end times also counts. A Track reaches this method when its kind is schedule
     * or radio.
     */
    private static void updateTimeInfo() {
        if (currentModel instanceof Radio) {
            startTime = TimeUtils.formatHourMinute(((Radio) currentModel).getStartTime());
            endTime = TimeUtils.formatHourMinute(((Radio) currentModel).getEndTime());
            isScheduled = true;
        } else if (currentModel instanceof Schedule) {
            startTime = TimeUtils.trimTimeString(((Schedule) currentModel).getStartTime());
            endTime = TimeUtils.trimTimeString(((Schedule) currentModel).getEndTime());
            isScheduled = TimeUtil.isInTimeRange(startTime, endTime);
        } else if (currentModel instanceof Track) {
            Track track = (Track) currentModel;
            startTime = track.getStartTime();
            endTime = track.getEndTime();
            isScheduled = TimeUtil.isInTimeRange(startTime, endTime);
            // 起止时间相同时也按时段处理
            if (TextUtils.equals(startTime, endTime)) {
                isScheduled = true;
            }
        }
        // isWholeDay marks spans whose formatted length is 00:00:00. Such spans show a full bar or
        // ring with no time text instead of elapsed progress.
        totalSeconds = TimeUtil.getDuration(startTime, endTime);
        isWholeDay = TextUtils.equals(TimeUtil.formatTime(totalSeconds), "00:00:00");
    }

    private static void refreshViews() {
        // The flags are cleared first so values from the previous sound never carry over, and time
        // info is only recomputed for schedule or radio kinds.
        isScheduled = false;
        isWholeDay = false;
        isLiveFlv = false;
        if (currentModel != null) {
            if ("schedule".equals(currentModel.getKind()) || "radio".equals(currentModel.getKind())) {
                updateTimeInfo();
            }
            if ("live_flv".equals(currentModel.getKind())) {
                isLiveFlv = true;
            }
        }
        // isUi35 takes priority over isUi10, and isUi10 over isUi30. With no flag set, nothing is
        // pushed.
        if (AppConfig.isUi35) {
            updateMinimalViews();
        } else if (AppConfig.isUi10) {
            updateDetailViews();
        } else if (AppConfig.isUi30) {
            updateCompactViews();
        }
    }

    /**
     * Builds the detail layout for isUi10: blurred card, title and subtitle, time text with a
     * progress bar, subscribe state, cover, play button and app icon.
     */
    private static void updateDetailViews() {
        RemoteViews remoteViews = createRemoteViews();
        // The blur image is cleared only when there is neither a sound nor a cover. Otherwise the
        // current blurBitmap, which may be null, is set.
        if (currentModel == null && coverBitmap == null) {
            remoteViews.setImageViewResource(R.id.blur, 0);
        } else {
            remoteViews.setImageViewBitmap(R.id.blur, blurBitmap);
        }
        if (currentModel == null) {
            remoteViews.setTextViewText(R.id.title, "声途");
            remoteViews.setTextViewText(R.id.author, "");
        } else {
            PlayBean bean = PlayableModelHelper.toPlayBean(currentModel);
            remoteViews.setTextViewText(R.id.title, bean.getTitle());
            remoteViews.setTextViewText(R.id.author, bean.getContent());
        }
        // Progress bar rules: no sound gives an empty bar, live streams and whole-day schedules a
        // full one, other schedules the elapsed seconds over the total, and tracks the listener's
        // position over its duration.
        if (currentModel == null) {
            remoteViews.setTextViewText(R.id.time, "");
            remoteViews.setProgressBar(R.id.progress, 0, 0, false);
        } else if (isLiveFlv) {
            remoteViews.setTextViewText(R.id.time, "");
            remoteViews.setProgressBar(R.id.progress, 100, 100, false);
        } else if (isScheduled) {
            if (isWholeDay) {
                remoteViews.setTextViewText(R.id.time, "");
                remoteViews.setProgressBar(R.id.progress, 100, 100, false);
            } else {
                // Elapsed time since startTime against the whole span. E.g. start 08:00, now
                // 08:30, a one-hour span gives half of it (in ms), a half bar and "00:30:00/01:00:00".
                int currentScheduleSeconds = TimeUtil.getElapsedTime(startTime);
                remoteViews.setTextViewText(R.id.time, TimeUtil.formatTime(currentScheduleSeconds) + "/" + TimeUtil.formatTime(totalSeconds));
                remoteViews.setProgressBar(R.id.progress, totalSeconds, currentScheduleSeconds, false);
            }
        } else {
            // The time text uses the player's position divided by 1000 and the track's duration,
            // formatted as minutes and seconds. The bar below still uses the listener values.
            Track track = getCurrentTrack();
            if (track != null) {
                int totalSeconds = track.getDuration();
                int currentScheduleSeconds = XmPlayerManager.getInstance(AppContext.getContext()).getPlayCurrPosition() / 1000;
                remoteViews.setTextViewText(R.id.time, TimeUtils.formatMinuteSecond(currentScheduleSeconds) + "/" + TimeUtils.formatMinuteSecond(totalSeconds));
            } else {
                remoteViews.setTextViewText(R.id.time, "");
            }
            remoteViews.setProgressBar(R.id.progress, progressDuration, currentProgress, false);
        }
        // With no sound, the cache is reset and the inactive icon is shown.
        if (currentModel == null) {
            lastDataId = -1;
            subscribed = false;
            remoteViews.setImageViewResource(R.id.subscribe, R.drawable.biyadi_home_widget_subscribe);
        } else if ("schedule".equals(currentModel.getKind()) || "radio".equals(currentModel.getKind())) {
            // Radio collection is checked synchronously, and only when the station id changes, so
            // repeated redraws don't repeat the lookup.
            Radio radio = getCurrentRadio();
            if (radio != null) {
                if (lastDataId != radio.getDataId()) {
                    lastDataId = radio.getDataId();
                    subscribed = RadioCollectModule.getInstance().isCollected(IotDataUtils.fromRadio(radio));
                }
            }
            remoteViews.setImageViewResource(R.id.subscribe, subscribed ? R.drawable.biyadi_home_widget_subscribe_active : R.drawable.biyadi_home_widget_subscribe);
        } else if ("live_flv".equals(currentModel.getKind())) {
            remoteViews.setImageViewResource(R.id.subscribe, R.drawable.biyadi_home_widget_subscribe);
        } else {
            // Album subscription is requested asynchronously, once per track. lastDataId is set
            // before the request, so the refreshViews in its callback finds the same id and
            // doesn't send another. The icon shows inactive until the answer arrives, and stays
            // that way on error.
            Track track = getCurrentTrack();
            if (track != null && track.getAlbum() != null) {
                if (lastDataId != track.getDataId()) {
                    lastDataId = track.getDataId();
                    subscribed = false;
                    AlbumCollectModule.getInstance().checkSubscribed(track.getAlbum().getAlbumId(), new ResponseCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean isSubscribe) {
                            subscribed = isSubscribe;
                            refreshViews();
                        }

                        @Override
                        public void onError(ErrorResponse error) {
                        }
                    });
                }
            }
            remoteViews.setImageViewResource(R.id.subscribe, subscribed ? R.drawable.biyadi_home_widget_subscribe_active : R.drawable.biyadi_home_widget_subscribe);
        }
        // Without processed artwork, the layout's own default image is used.
        if (coverBitmap == null) {
            remoteViews.setImageViewResource(R.id.cover, R.drawable.biyadi_widget_img_default);
        } else {
            remoteViews.setImageViewBitmap(R.id.cover, coverBitmap);
        }
        // Before initialization, the play icon is always shown, whatever the tracker state.
        if (initialized) {
            remoteViews.setImageViewResource(R.id.play, isPlaying() ? R.drawable.biyadi_home_widget_stop : R.drawable.biyadi_home_widget_play_s);
        } else {
            remoteViews.setImageViewResource(R.id.play, R.drawable.biyadi_home_widget_play_s);
        }
        // The app icon is looked up by package name on every redraw. Only a BitmapDrawable can be
        // passed to RemoteViews as a bitmap; other drawable types use the bundled logo, and if the
        // lookup fails the logo view keeps what the layout defines.
        Drawable logoDrawable = null;
        try {
            logoDrawable = AppContext.getContext().getPackageManager().getApplicationIcon("com.ximalaya.ting.android.car.dg");
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getApplicationIcon fail->" + e.getMessage());
            e.printStackTrace();
        }
        if (logoDrawable == null) {
            Log.d(TAG, "getApplicationIcon fail:logoDrawable is null");
        } else {
            if (logoDrawable instanceof BitmapDrawable) {
                Log.d(TAG, "getApplicationIcon success!");
                BitmapDrawable bitmapDrawable = (BitmapDrawable) logoDrawable;
                Bitmap logoBitmap = bitmapDrawable.getBitmap();
                remoteViews.setImageViewBitmap(R.id.logo, logoBitmap);
            } else {
                Log.d(TAG, "getApplicationIcon fail->" + logoDrawable.getClass().getSimpleName());
                remoteViews.setImageViewResource(R.id.logo, R.drawable.small_xima_logo);
            }
        }
        // Pushing also binds the click intents onto this new RemoteViews.
        pushViews(remoteViews);
    }

    /**
     * Builds the compact layout for isUi30: a theme-dependent background, divider and eyebrow, a
     * progress ring drawn as a bitmap, the cover, the play button and the app icon.
     */
    private static void updateCompactViews() {
        RemoteViews remoteViews = createRemoteViews();
        // Theme 2 selects the other background drawable, divider color and eyebrow drawable.
        int style = getThemeStyle();
        if (style == 2) {
            remoteViews.setImageViewResource(R.id.bg, R.drawable.biyadi_home_widget_bg_gray);
        } else {
            remoteViews.setImageViewResource(R.id.bg, R.drawable.biyadi_home_widget_bg_blue);
        }
        int lineColor;
        if (style == 2) {
            lineColor = Color.parseColor("#4CFF0000");
        } else {
            lineColor = Color.parseColor("#29555D");
        }
        remoteViews.setInt(R.id.line, "setBackgroundColor", lineColor);
        // The eyebrow is visible only while a sound is present and playing.
        if (currentModel == null) {
            remoteViews.setInt(R.id.eyebrow, "setVisibility", View.INVISIBLE);
        } else if (isPlaying()) {
            remoteViews.setInt(R.id.eyebrow, "setVisibility", View.VISIBLE);
            remoteViews.setImageViewResource(R.id.eyebrow, style == 2 ? R.drawable.biyadi_home_widget_eyebrow_red : R.drawable.biyadi_home_widget_eyebrow_blue);
        } else {
            remoteViews.setInt(R.id.eyebrow, "setVisibility", View.INVISIBLE);
        }
        // The ring is hidden when there is no sound, which also keeps buildProgressBitmap from
        // running with a null model.
        if (currentModel == null) {
            remoteViews.setInt(R.id.progress, "setVisibility", View.INVISIBLE);
        } else {
            remoteViews.setInt(R.id.progress, "setVisibility", View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id.progress, buildProgressBitmap());
        }
        if (coverBitmap == null) {
            remoteViews.setImageViewResource(R.id.cover, R.drawable.biyadi_home_widget_default_img);
        } else {
            remoteViews.setImageViewBitmap(R.id.cover, coverBitmap);
        }
        if (initialized) {
            remoteViews.setImageViewResource(R.id.play, isPlaying() ? R.drawable.biyadi_home_widget_stop : R.drawable.biyadi_home_widget_play_s);
        } else {
            remoteViews.setImageViewResource(R.id.play, R.drawable.biyadi_home_widget_play_s);
        }
        // Same icon lookup and fallbacks as in the detail layout.
        Drawable logoDrawable = null;
        try {
            logoDrawable = AppContext.getContext().getPackageManager().getApplicationIcon("com.ximalaya.ting.android.car.dg");
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getApplicationIcon fail->" + e.getMessage());
            e.printStackTrace();
        }
        if (logoDrawable == null) {
            Log.d(TAG, "getApplicationIcon fail:logoDrawable is null");
        } else {
            if (logoDrawable instanceof BitmapDrawable) {
                Log.d(TAG, "getApplicationIcon success!");
                BitmapDrawable bitmapDrawable = (BitmapDrawable) logoDrawable;
                Bitmap logoBitmap = bitmapDrawable.getBitmap();
                remoteViews.setImageViewBitmap(R.id.logo, logoBitmap);
            } else {
                Log.d(TAG, "getApplicationIcon fail->" + logoDrawable.getClass().getSimpleName());
                remoteViews.setImageViewResource(R.id.logo, R.drawable.small_xima_logo);
            }
        }
        pushViews(remoteViews);
    }

    /**
     * Builds the minimal layout for isUi35: text, progress bar, cover and play button only, with
     * no logo or subscribe view. The progress rules match the detail layout.
     */
    private static void updateMinimalViews() {
        RemoteViews remoteViews = createRemoteViews();
        if (currentModel == null) {
            remoteViews.setTextViewText(R.id.title, "声途");
            remoteViews.setTextViewText(R.id.author, "每一秒陪伴都有爱");
        } else {
            PlayBean bean = PlayableModelHelper.toPlayBean(currentModel);
            remoteViews.setTextViewText(R.id.title, bean.getTitle());
            remoteViews.setTextViewText(R.id.author, bean.getContent());
        }
        if (currentModel == null) {
            remoteViews.setProgressBar(R.id.progress, 0, 0, false);
        } else if (isLiveFlv) {
            remoteViews.setProgressBar(R.id.progress, 100, 100, false);
        } else if (isScheduled) {
            if (isWholeDay) {
                remoteViews.setProgressBar(R.id.progress, 100, 100, false);
            } else {
                int currentScheduleSeconds = TimeUtil.getElapsedTime(startTime);
                remoteViews.setProgressBar(R.id.progress, totalSeconds, currentScheduleSeconds, false);
            }
        } else {
            remoteViews.setProgressBar(R.id.progress, progressDuration, currentProgress, false);
        }
        if (coverBitmap == null) {
            remoteViews.setImageViewResource(R.id.cover, R.drawable.biyadi_widget_img_ximalaya);
        } else {
            remoteViews.setImageViewBitmap(R.id.cover, coverBitmap);
        }
        if (initialized) {
            remoteViews.setImageViewResource(R.id.play, isPlaying() ? R.drawable.biyadi_widget_icon_stop : R.drawable.biyadi_widget_icon_play);
        } else {
            remoteViews.setImageViewResource(R.id.play, R.drawable.biyadi_widget_icon_play);
        }
        pushViews(remoteViews);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The superclass routes standard widget actions such as update to onUpdate. Custom actions
        // are handled below, and each branch returns when done.
        super.onReceive(context, intent);
        if (intent == null) {
            return;
        }
        Log.d(TAG, "onReceive->action:" + intent.getAction());
        if (playerManager == null) {
            playerManager = XmPlayerManager.getInstance(AppContext.getContext());
        }
        // Play toggles according to the tracker state. With a missing or empty play list there is
        // nothing to play, so the app is opened instead.
        if (TextUtils.equals("com.ximalaya.ting.android.car.widget.biyadi.play", intent.getAction())) {
            XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(context);
            if (xmPlayerManager.getPlayList() == null || xmPlayerManager.getPlayList().isEmpty()) {
                openApp(context);
                return;
            }
            if (isPlaying()) {
                XmPlayerManager.getInstance(context).pause();
            } else {
                XmPlayerManager.getInstance(context).play();
            }
            return;
        }
        if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.biyadi.pre")) {
            XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(context);
            if (xmPlayerManager.getPlayList() == null || xmPlayerManager.getPlayList().isEmpty()) {
                openApp(context);
                return;
            }
            // Live streams can't be switched from the widget, so a toast is shown and nothing
            // changes.
            PlayableModel currentPlayableModel = xmPlayerManager.getCurrSound();
            if (currentPlayableModel != null && TextUtils.equals("live_flv", currentPlayableModel.getKind())) {
                ToastUtil.showToast("请打开声途应用进行直播间的切换");
                return;
            }

            // In list-loop mode with more than one item, playPre is called without checking. In
            // other modes it is called only when hasPreSound is true; otherwise a toast is shown.
            if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP && playerManager.getPlayListSize() > 1) {
                playerManager.playPre();
            } else {
                if (playerManager.hasPreSound()) {
                    playerManager.playPre();
                } else {
                    ToastUtil.showToast("没有上一首了");
                }
            }
            return;
        }
        if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.biyadi.next")) {
            XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(context);
            if (xmPlayerManager.getPlayList() == null || xmPlayerManager.getPlayList().isEmpty()) {
                openApp(context);
                return;
            }
            PlayableModel currentPlayableModel = xmPlayerManager.getCurrSound();
            if (currentPlayableModel != null && TextUtils.equals("live_flv", currentPlayableModel.getKind())) {
                ToastUtil.showToast("请打开声途应用进行直播间的切换");
                return;
            }
            // Follows the same rules as the previous button, using hasNextSound.
            if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP && playerManager.getPlayListSize() > 1) {
                playerManager.playNext();
            } else {
                if (playerManager.hasNextSound()) {
                    playerManager.playNext();
                } else {
                    ToastUtil.showToast("没有下一首了");
                }
            }
            return;
        }
        // Only isUi10 binds this action. Radio kinds toggle the local collection synchronously,
        // live streams are refused, and tracks ask the server for the album's state and then send
        // the opposite request.
        if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.biyadi.subscribe")) {
            if (currentModel == null) {
                return;
            }
            PlayableModel currentPlayableModel = null;
            if ("schedule".equals(currentModel.getKind()) || "radio".equals(currentModel.getKind())) {
                Radio radio = getCurrentRadio();
                if (radio != null) {
                    if (RadioCollectModule.getInstance().isCollected(IotDataUtils.fromRadio(radio))) {
                        RadioCollectModule.getInstance().removeRadio(IotDataUtils.fromRadio(radio));
                        ToastUtil.showToast("取消订阅成功");
                    } else {
                        RadioCollectModule.getInstance().addRadio(IotDataUtils.fromRadio(radio));
                        ToastUtil.showToast("订阅成功");
                    }
                }
                return;
            } else if ("live_flv".equals(currentModel.getKind())) {
                ToastUtil.showToast("请打开声途应用进行操作");
                return;
            } else {
                // The track comes from the player rather than currentModel. Non-tracks and tracks
                // without an album are ignored.
                currentPlayableModel = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
                if (!(currentPlayableModel instanceof Track)) {
                    return;
                }
                Track track = (Track) currentPlayableModel;
                if (track.getAlbum() == null) {
                    return;
                }
                final long albumId = track.getAlbum().getAlbumId();
                // The toggle is decided from a fresh server check, not from the cached subscribed
                // flag shown on the icon.
                AccountApi.checkById(albumId, new ResponseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean subscribed) {
                        if (subscribed) {
                            AlbumCollectModule.getInstance().unsubscribe(albumId, new ResponseCallback<PostResponse>() {
                                @Override
                                public void onSuccess(PostResponse postResponse) {
                                    ToastUtil.showToast(R.string.delete_collect_album_success);
                                }

                                @Override
                                public void onError(ErrorResponse error) {
                                    ToastUtil.showToast(R.string.delete_collect_album_fail);
                                }
                            });
                        } else {
                            AlbumCollectModule.getInstance().subscribe(albumId, new ResponseCallback<PostResponse>() {
                                @Override
                                public void onSuccess(PostResponse postResponse) {
                                    ToastUtil.showToast(R.string.add_collect_album_success);
                                }

                                @Override
                                public void onError(ErrorResponse error) {
                                    ToastUtil.showToast(error == null ? "订阅失败" : error.getMessage());
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        ToastUtil.showToast("订阅状态查询失败");
                    }
                });
            }
            return;
        }
        if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.biyadi.open")) {
            openApp(context);
            return;
        }
        // Explicit init requests and theme-change broadcasts both rebuild through initWidget,
        // which picks up the current theme and orientation.
        if (TextUtils.equals(intent.getAction(), "com.ximalaya.ting.android.car.widget.biyadi.init")) {
            initWidget();
            return;
        }
        if (TextUtils.equals(intent.getAction(), "com.byd.changebydtheme")) {
            initWidget();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(TAG, "onUpdate()");
        // appWidgetIds are not used here, because pushViews updates all instances by
        // ComponentName.
        initWidget();
    }

    private static void pushViews(RemoteViews remoteViews) {
        // The manager and component are cached after first use. Intents must be bound to each
        // RemoteViews, because every refresh builds a new one.
        if (componentName == null) {
            componentName = new ComponentName(AppContext.getContext(), PlayerWidgetProvider.class);
        }
        if (widgetManager == null) {
            widgetManager = AppWidgetManager.getInstance(AppContext.getContext());
        }
        bindClickIntents(remoteViews);
        widgetManager.updateAppWidget(componentName, remoteViews);
    }

    private void openApp(Context context) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW);
        appIntent.setData(Uri.parse("itingwelcom://open"));
        // FLAG_ACTIVITY_NEW_TASK is needed because a broadcast receiver's context is not an
        // Activity.
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(appIntent);
    }

    /**
     * Draws an 800x800 ring bitmap whose arc covers current/total of a full turn. Units follow the
     * caller: seconds for schedules, 100/100 for a full ring, and player units for tracks.
     * Non-positive values fall back to the player's position and, for a Track, its duration times
     * 1000, and these fallbacks are written back into currentProgress and progressDuration.
     */
    private static Bitmap drawProgressRing(int currentScheduleSeconds, int totalScheduleSeconds, int progressColor) {
        if (currentScheduleSeconds <= 0) {
            if (playerManager == null) {
                playerManager = XmPlayerManager.getInstance(AppContext.getContext());
            }
            currentScheduleSeconds = playerManager.getPlayCurrPosition();
            currentProgress = currentScheduleSeconds;
        }
        if (totalScheduleSeconds <= 0) {
            if (currentModel instanceof Track) {
                totalScheduleSeconds = ((Track) currentModel).getDuration() * 1000;
                progressDuration = totalScheduleSeconds;
            }
        }
        // For example, 30000 of 120000 gives 0.25 * 360 = 90 degrees. Results are clamped to the
        // range 0 to 360.
        float angle = (currentScheduleSeconds / (totalScheduleSeconds * 1.0f)) * 360;
        if (angle < 0) {
            angle = 0;
        }
        if (angle > 360) {
            angle = 360;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_4444);
        resultBitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        // A 65px inset on each side gives an arc box from 65 to 735, so the ring's diameter is 670
        // and its radius 335, the same 670/2.0 used for the end dot.
        int ITEM_PADDING = 130;
        RectF rect = new RectF();
        rect.left = ITEM_PADDING / 2;
        rect.top = ITEM_PADDING / 2;
        rect.right = 800 - (ITEM_PADDING / 2);
        rect.bottom = 800 - (ITEM_PADDING / 2);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE); // 描边
        // Starting at -90 degrees puts the arc's start at twelve o'clock, and a positive sweep
        // runs clockwise.
        canvas.drawArc(rect, -90f, angle, false, paint);
        paint.setStyle(Paint.Style.FILL_AND_STROKE); // 填充并描边
        // 在进度末端画圆点
        if (angle >= 0 && angle <= 180) {
            double angle4Cos = 90 - angle;
            int x = (int) (Math.round(Math.cos(Math.toRadians(angle4Cos)) * 670 / 2.0));
            double angle4Sin = 90 - angle;
            int y = (int) (Math.round(Math.sin(Math.toRadians(angle4Sin)) * 670 / 2.0));
            paint.setColor(progressColor);
            paint.setAlpha(128);
            canvas.drawCircle(800 / 2.0f + x, 800 / 2.0f - y, 30, paint);
            paint.setAlpha(255);
            canvas.drawCircle(800 / 2.0f + x, 800 / 2.0f - y, 15, paint);
        } else {
            double angle4Cos = 270 - angle;
            int x = (int) (Math.round(Math.cos(Math.toRadians(angle4Cos)) * 670 / 2.0));
            double angle4Sin = 270 - angle;
            int y = (int) (Math.round(Math.sin(Math.toRadians(angle4Sin)) * 670 / 2.0));
            paint.setColor(progressColor);
            paint.setAlpha(128);
            canvas.drawCircle(800 / 2.0f - x, 800 / 2.0f + y, 30, paint);
            paint.setAlpha(255);
            canvas.drawCircle(800 / 2.0f - x, 800 / 2.0f + y, 15, paint);
        }
        return resultBitmap;
    }

    public static void refreshIfActive(Context context) {
        // Rebuilds the widget only when one of the three UI flags is set, then turns on breakpoint
        // resume through PlayerServiceHelper.
        if (AppConfig.isUi30 || AppConfig.isUi10 || AppConfig.isUi35) {
            initWidget();
            PlayerServiceHelper.getInstance(context).setBreakpointResume(true);
        }
    }

    /**
     * The radio's data id becomes the station id, and the schedule's own id is kept as the
     * schedule id, so collection checks target the station rather than the single programme.
     */
    private static Radio scheduleToRadio(Schedule schedule) {
        if (schedule == null) {
            return null;
        }
        Radio radio = new Radio();
        radio.setDataId(schedule.getRadioId());
        radio.setRadioName(schedule.getRadioName());
        radio.setScheduleID(schedule.getDataId());
        return radio;
    }

    /**
     * Each PendingIntent is an explicit broadcast back to this provider. All use request code 0,
     * but their actions differ, so the system keeps them as separate PendingIntents, each
     * immutable.
     */
    private static void bindClickIntents(RemoteViews remoteViews) {
        if (openIntent == null) {
            Intent open = new Intent("com.ximalaya.ting.android.car.widget.biyadi.open");
            open.setClass(AppContext.getContext(), PlayerWidgetProvider.class);
            openIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.root, openIntent);
        if (playIntent == null) {
            Intent play = new Intent("com.ximalaya.ting.android.car.widget.biyadi.play");
            play.setClass(AppContext.getContext(), PlayerWidgetProvider.class);
            playIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, play, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.play, playIntent);
        if (preIntent == null) {
            Intent pre = new Intent("com.ximalaya.ting.android.car.widget.biyadi.pre");
            pre.setClass(AppContext.getContext(), PlayerWidgetProvider.class);
            preIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, pre, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.pre, preIntent);
        if (nextIntent == null) {
            Intent next = new Intent("com.ximalaya.ting.android.car.widget.biyadi.next");
            next.setClass(AppContext.getContext(), PlayerWidgetProvider.class);
            nextIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, next, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.next, nextIntent);
        // Only the isUi10 layout gets a subscribe tap target; updateDetailViews is the only update
        // method that sets that view.
        if (AppConfig.isUi10) {
            if (subscribeIntent == null) {
                Intent subscribe = new Intent("com.ximalaya.ting.android.car.widget.biyadi.subscribe");
                subscribe.setClass(AppContext.getContext(), PlayerWidgetProvider.class);
                subscribeIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, subscribe, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            remoteViews.setOnClickPendingIntent(R.id.subscribe, subscribeIntent);
        }
    }
}
