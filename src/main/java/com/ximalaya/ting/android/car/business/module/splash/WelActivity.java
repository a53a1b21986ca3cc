/*
 * Splash activity that decides where the app goes at launch. In onResume it routes straight on
 * when main was already entered, calls initEcarx when MC is enabled and no user is logged in, and
 * otherwise shows the splash. The splash shows a default image, schedules a jump after
 * splashDuration and fetches the advertisement; AdLoadCallback and AdTrackCallback then call
 * updateAdAfterTrackLoad, which swaps in the ad and a skip countdown if it arrives within that
 * window. Every exit runs through jumpToMain, which starts ForceLoginActivity or MainActivity with
 * the launching intent and then finishes; login events, the EnabledFlag bus event and the finish
 * broadcast all feed into this same flow.
 */
package com.ximalaya.ting.android.car.business.module.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import aspect.AspectManager;

import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.login.ForceLoginActivity;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.GlideRequestBuilder;
import com.ximalaya.ting.android.car.image.GlideUtil;
import com.ximalaya.ting.android.car.manager.AdvertisementManager;
import com.ximalaya.ting.android.car.opensdk.model.advertisement.AdvertisementBean;
import com.ximalaya.ting.android.car.xmconfigure.AbTestManager;
import com.ximalaya.ting.android.ecarx.mcapi.EnabledFlag;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import app.car.module.ModuleManager;

public class WelActivity extends Activity implements View.OnClickListener {

    // Static join point of onClick, shared by the click aspects
    private static org.aspectj.lang.JoinPoint.StaticPart clickJoinPointPart;

    static {
        // The click static part must exist before any onClick call builds a join point from it.
        initJoinPoints();
    }

    static final String TAG = WelActivity.class.getSimpleName();

    /**
     * Milliseconds, used both as the delay of the default jump and as the window in which a late
     * ad track is still shown.
     */
    private static int splashDuration = 2000;

    private LoginService userManager = ModuleRegistry.getModule(LoginService.class);
    private ConstraintSet constraintSetH;
    private ConstraintSet constraintSetV;
    private TextView skipView;
    private ConstraintLayout rootLayout;
    private LinearLayout adContainer;
    private Disposable countdownDisposable;
    private AdvertisementBean advertisement;
    AdvertisementManager adManager = AdvertisementManager.getInstance();
    private Disposable adDisposable;
    /**
     * The one pending default jump; it is kept so that a repeated splash or an arriving ad can
     * cancel it.
     */
    private Runnable jumpRunnable;

    /**
     * Index 0 holds the landscape resource and index 1 the portrait one; showAdvertisement and
     * loadAdImage pick by orientation using this order.
     */
    private int[] defaultAdImages = {R.drawable.advertisement_default_h, R.drawable.advertisement_default_v};
    private int[] defaultLogoImages = {R.drawable.logo_default_h, R.drawable.logo_default_v};
    private FinishReceiver finishReceiver;
    /**
     * Set when the EnabledFlag event reports disabled, passed to MainActivity as
     * "bundle_key_open_login", and cleared after every jump.
     */
    private boolean openLoginFlag;

    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            // A reported login ends the splash at once; jumpToMain ignores it while the activity
            // is not resumed.
            jumpToMain(null);
        }

        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {

        }

        @Override
        public void onUserChange(LoginInfoModel loginInfoModel, LoginInfoModel loginInfoModel1) {

        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoModel) {

        }
    };

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("WelActivity.java", WelActivity.class);
        // Describes the execution of the public onClick(View v) method; every click builds its
        // join point from this one shared part.
        clickJoinPointPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.splash.WelActivity",
                        "android.view.View", "v", "", "void"), 388);
    }

    private void trackLaunch() {
        ModuleManager.getInstance().initEcarx();
    }

    private void showSplashScreen() {
        // The layout is chosen by the current orientation; initViews then clones both variants so
        // that a rotation can switch constraints without inflating the layout again.
        setContentView(ScreenUtils.isLandscape() ? R.layout.act_wel_h : R.layout.act_wel_v);
        initViews();
        // Removing the earlier runnable keeps a single jump pending when showSplashScreen runs
        // again, for example from onResume and then from onEvent.
        if (jumpRunnable != null) {
            ThreadUtils.removeCallbacks(jumpRunnable);
        }
        jumpRunnable = () -> jumpToMain(null);
        // Default images are drawn at once, with the skip view hidden, until an ad shows up.
        showAdvertisement(null, false);
        ThreadUtils.postDelayed(jumpRunnable, splashDuration);
        // Taken after the jump is posted; updateAdAfterTrackLoad compares the current time with it
        // to tell whether the splash window has passed.
        long startTime = System.currentTimeMillis();
        // Without the signed user agreement no ad is requested, and the splash ends with the
        // default images after splashDuration.
        if (!CarPrefs.getBoolean("user_agreement_have_signed")) {
            return;
        }
        adManager.loadAdvertisement(new AdLoadCallback(this, startTime));
    }

    private void initViews() {
        skipView = findViewById(R.id.tv_skip);
        adContainer = findViewById(R.id.container);
        rootLayout = findViewById(R.id.root);
        skipView.setOnClickListener(this);
        constraintSetH = new ConstraintSet();
        constraintSetV = new ConstraintSet();
        // Constraint sets from both layouts let onConfigurationChanged apply the other orientation
        // to rootLayout.
        constraintSetH.clone(this, R.layout.act_wel_h);
        constraintSetV.clone(this, R.layout.act_wel_v);
    }

    /**
     * Used once main has already been entered: skips the splash and forwards the launching intent,
     * marking it as coming from H5 when its data URI has a "to_fragment" query parameter equal to
     * "to_fragment". With a null intent the activity stays open.
     */
    private void routeByIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String toFragment = uri.getQueryParameter("to_fragment");
                if (!TextUtils.isEmpty(toFragment) && "to_fragment".equals(toFragment)) {
                    intent.putExtra(AppConfig.KEY_FROM_H5, true);
                }
            }
            if (AbTestManager.getInstance().shouldForceLogin()) {
                ForceLoginActivity.start(this, intent);
            } else {
                MainActivity.start(this, intent);
            }
            // Marked so that later resumes keep taking this route instead of showing the splash.
            AppConfig.hasEnteredMain = true;
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each click gets a join point built from the static part, is reported to PluginAgent, and
        // is then handed as activity, view and join point to AspectManager.aroundClick, whose
        // closure calls handleClick.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(clickJoinPointPart, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager clickAspect = AspectManager.aspectOf();
        Object[] args = {this, v, joinPoint};
        clickAspect.aroundClick(new WelActivityClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "WelActivity,onConfigurationChanged: ");

        if (constraintSetH != null && constraintSetV != null) {
            // Applying a ConstraintSet also applies the visibility stored from the layout, so the
            // skip view's current visibility is saved here and restored afterwards.
            int visiblity = skipView.getVisibility();
            if (ScreenUtils.isLandscape()) {
                constraintSetH.applyTo(rootLayout);
            } else {
                constraintSetV.applyTo(rootLayout);
            }
            skipView.setVisibility(visiblity);
            rootLayout.postInvalidate();
            // The current ad, possibly null, is redrawn for the new orientation; passing true
            // makes even an ad without images for this orientation rebuild the views.
            showAdvertisement(advertisement, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.showStatusBar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        EventBusHelper.registerIfNeeded(this);
        userManager.addListener(loginListener);
        userManager.login(null, null, false, null);

        IntentFilter filter = new IntentFilter("com.ximalaya.ting.android.car.finish");
        finishReceiver = new FinishReceiver(WelActivity.this);
        registerReceiver(finishReceiver, filter);
    }


    @Override
    public void onDestroy() {
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        // Disposing the countdown keeps its completion from calling jumpToMain after the activity
        // is destroyed.
        if (adDisposable != null && !adDisposable.isDisposed()) {
            adDisposable.dispose();
            adDisposable = null;
        }
        userManager.removeListener(loginListener);
        adManager.stopAdPlayback();
        EventBusHelper.unregisterIfNeeded(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EnabledFlag enabledFlag) {
        // Both branches show a toast and restart the splash. The disabled branch resets stored
        // user prefs and sets openLoginFlag so that MainActivity is asked to open login. The
        // enabled branch turns on auto login and calls login again.
        if (!enabledFlag.getEnabled()) {
            ToastUtil.showToast("\u6388\u6743\u5931\u8d25");
            CarPrefs.putInt("gid_age", 28);
            CarPrefs.putString("union_id", "");
            openLoginFlag = true;
            showSplashScreen();
        } else {
            ToastUtil.showToast("\u767b\u5f55\u6210\u529f");
            CarPrefs.putBoolean("IS_AUTO_LOGIN", true);
            userManager.login(null, null, false, null);
            openLoginFlag = false;
            showSplashScreen();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is brought forward with FLAG_ACTIVITY_REORDER_TO_FRONT but is not the
        // root of its task, the whole task is moved to the front instead.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot()) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
        }
    }


    /**
     * True between onResume and onStop; jumpToMain and ad audio playback both check it, so nothing
     * navigates or plays while the activity is in the background.
     */
    private boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // hasEnteredMain is set by jumpToMain and routeByIntent, so a later resume skips the
        // splash.
        if (AppConfig.hasEnteredMain) {
            routeByIntent();
        } else {
            // In this case no splash is shown here; it appears once the EnabledFlag event arrives
            // and onEvent calls showSplashScreen.
            if (ModuleManager.getInstance().isMcEnabled() && !userManager.isLogin()) {
                trackLaunch();
            } else {
                showSplashScreen();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        // Stopping drops the countdown and its completion jump; the posted jumpRunnable may still
        // fire, but jumpToMain does nothing while resumed is false.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        AdvertisementManager.getInstance().stopAdPlayback();
    }

    /**
     * flag is the start time from showSplashScreen. Example: a splash started at 10000 ms whose
     * track is ready at 12500 ms gives 2500 > 2000, so the ad is only stored through updateAd and
     * the default jump proceeds. If the track is ready at 11200 ms instead, the default jump is
     * cancelled, and 300 ms later the ad is drawn, its countdown starts and the audio plays when a
     * path exists and the activity is resumed.
     */
    void updateAdAfterTrackLoad(AdvertisementBean bean, long flag, String audioSavePath) {
        // Stored even when late, because handleClick reads its router and onConfigurationChanged
        // redraws it.
        advertisement = bean;
        long time = System.currentTimeMillis();
        Log.i(TAG, "WelActivity,updateWhenTrackIsDown onSuccess: now = " + time + ",flag = " + flag);
        if (System.currentTimeMillis() - flag > splashDuration) {
            Log.i(TAG, "WelActivity,updateWhenTrackIsDown onSuccess: but time is end");
            adManager.updateAd(bean);
            return;
        }
        // Cancelling the default jump hands the exit over to the ad's countdown, the skip button
        // or an ad click.
        ThreadUtils.removeCallbacks(jumpRunnable);
        ThreadUtils.postDelayed(() -> {
            showAdvertisement(bean, false);
            adManager.updateAd(bean);
            if (!TextUtils.isEmpty(audioSavePath) && resumed) {
                adManager.playAdvertisementFile(audioSavePath);
            }
        }, 300L);
    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    private void showAdvertisement(AdvertisementBean bean, boolean isOnConfigChanged) {
        // Rebuilds the container as an ad image above a logo image unless the ad has neither logo
        // nor cover for this orientation, in which case only the countdown runs. A null ad gets
        // the default images and a hidden skip view; otherwise both images load and the countdown
        // starts.
        boolean landscape = ScreenUtils.isLandscape();
        // An advertisement without any image for the current orientation only runs the countdown
        if (isOnConfigChanged || !((landscape && bean != null && !bean.hasLogoH() && !bean.hasCoverH()) || (!landscape && bean != null && !bean.hasLogoV() && !bean.hasCoverV()))) {
            adContainer.removeAllViews();
            int width = ScreenUtils.getScreenWidth();
            ImageView adView = new ImageView(this);
            ImageView logoView = new ImageView(this);
            // Weights split the container's height: 0.7 and 0.3 in landscape, 0.8 and about 0.2 in
            // portrait, with both views as wide as the screen.
            LinearLayout.LayoutParams adlp = new LinearLayout.LayoutParams(width, 0, landscape ? 0.7f : 0.8f);
            adView.setLayoutParams(adlp);
            adView.setId(R.id.iv_advertisement);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, 0, landscape ? 0.3f : 0.19999999f);
            logoView.setLayoutParams(lp);
            adContainer.addView(adView);
            adContainer.addView(logoView);
            if (bean == null) {
                Log.i(TAG, "WelActivity,showAdvertisement: var is null");
                adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                adView.setImageResource(landscape ? defaultAdImages[0] : defaultAdImages[1]);
                logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                logoView.setImageResource(landscape ? defaultLogoImages[0] : defaultLogoImages[1]);
                adView.setClickable(false);
                skipView.setVisibility(View.GONE);
                return;
            }
            // Image loading is skipped for a destroyed activity; isDestroyed only exists from API
            // 17 on.
            if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                return;
            }
            Log.i(TAG, "WelActivity,showAdvertisement: ");
            loadAdImage(
                    logoView,
                    defaultLogoImages,
                    bean.getLogoH(),
                    bean.getLogoV(),
                    adManager.getLogoHPath(bean.getUpTime()),
                    adManager.getLogoVPath(bean.getUpTime()),
                    landscape
            );
            boolean loadAd = loadAdImage(
                    adView,
                    defaultAdImages,
                    bean.getCoverH(),
                    bean.getCoverV(),
                    adManager.getCoverHPath(bean.getUpTime()),
                    adManager.getCoverVPath(bean.getUpTime()),
                    landscape
            );
            // loadAdImage returns true on every path, so the countdown starts whenever the images
            // were requested.
            if (loadAd) {
                startSkipCountdown(bean);
            }

        } else {
            startSkipCountdown(bean);
        }
    }

    /**
     * A showTime of zero or less ends the splash at once. Otherwise the interval ticks every
     * second, starting immediately: with showTime 3 it emits 0, 1 and 2, which map to 2, 1 and 0,
     * so the label reads 3, then 2, 1 and 0, and on completion jumpToMain runs.
     */
    private void startSkipCountdown(AdvertisementBean bean) {
        if (bean.getShowTime() <= 0) {
            jumpToMain(null);
        } else {
            skipView.setVisibility(View.VISIBLE);
            skipView.setText("\u8df3\u8fc7(" + bean.getShowTime() + ")");
            // Any earlier countdown, such as one started before a rotation redraw, is disposed so
            // that only one of them can reach jumpToMain.
            if (adDisposable != null && !adDisposable.isDisposed()) {
                adDisposable.dispose();
            }
            countdownDisposable = io.reactivex.Observable
                    .interval(0L, 1L, TimeUnit.SECONDS)
                    .take((long) bean.getShowTime())
                    .map(l -> bean.getShowTime() - l - 1)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe((io.reactivex.functions.Consumer<Disposable>) disposable -> adDisposable = disposable)
                    .doOnNext((io.reactivex.functions.Consumer<Long>) l -> {
                        skipView.setText("\u8df3\u8fc7(" + l + ")");
                    })
                    .doOnComplete(() -> jumpToMain(null))
                    .subscribe();
        }
    }

    /**
     * Picks the horizontal or vertical image by land. An image with a cover URL makes the view
     * clickable through onClick and supplies its URL, GIF flag and downloaded path; otherwise the
     * view is not clickable and the orientation's default resource is used. The request fits the
     * image centred at the view's size, caches it on disk and cross-fades over 300 ms.
     */
    private boolean loadAdImage(ImageView imageView, int[] defaultImages, AdvertisementBean.AdvertismentImage imageH, AdvertisementBean.AdvertismentImage imageV, String imagePathH, String imagePathV, boolean land) {
        String imageUrl = "";
        boolean gif = false;
        int defaultImage;
        String imagePath = "";
        if (land) {
            if (imageH != null && !TextUtils.isEmpty(imageH.getImageCover())) {
                imageView.setClickable(true);
                imageView.setOnClickListener(this);
                imageUrl = imageH.getImageCover();
                gif = imageH.isGif();
                imagePath = imagePathH;
                // -1 marks that no default resource is needed because a cover URL exists.
                defaultImage = -1;
            } else {
                defaultImage = defaultImages[0];
                imageView.setClickable(false);
            }
        } else {
            if (imageV != null && !TextUtils.isEmpty(imageV.getImageCover())) {
                imageView.setClickable(true);
                imageView.setOnClickListener(this);
                imageUrl = imageV.getImageCover();
                gif = imageV.isGif();
                imagePath = imagePathV;
                defaultImage = -1;
            } else {
                defaultImage = defaultImages[1];
                imageView.setClickable(false);
            }
        }

        // Clearing first keeps the previous image from staying visible while the new one loads.
        imageView.setImageDrawable(null);

        GlideRequestBuilder glideRequestBuilder;
        if (gif) {
            glideRequestBuilder = GlideUtil.getRequestManager(this).asGif();
        } else {
            glideRequestBuilder = GlideUtil.getRequestManager(this).asDrawable();
        }
        glideRequestBuilder.fitCenter();
        glideRequestBuilder.override(imageView.getWidth(), imageView.getHeight());
        glideRequestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder options = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300);
        options.setCrossFadeEnabled(true);
        GlideRequestBuilder transition = glideRequestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(options.build()));
        // A downloaded local file is preferred over the network image, then the default resource
        if (!TextUtils.isEmpty(imagePath)) {
            Log.i(TAG, "WelActivity,refreshImage: image load file res " + imagePath);
            transition.loadFile(new File(imagePath)).into(imageView);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            Log.i(TAG, "WelActivity,refreshImage: image load net res " + imageUrl);
            transition.load(imageUrl).into(imageView);
        } else if (defaultImage != -1) {
            transition.loadResourceId(defaultImage).into(imageView);
        }
        return true;
    }

    /**
     * The skip button jumps with no argument; the ad image jumps with the ad's router string,
     * which jumpToMain hands to adManager.setSavePath when it is non-empty. Clicks on the ad are
     * ignored when there is no ad or no router.
     */
    static final void handleClick(WelActivity activity, View v, org.aspectj.lang.JoinPoint joinPoint) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_skip:
                activity.jumpToMain(null);
                break;
            case R.id.iv_advertisement:
                if (activity.advertisement != null && !TextUtils.isEmpty(activity.advertisement.getRouter())) {
                    activity.jumpToMain(activity.advertisement.getRouter());
                }
                break;
        }
    }


    /**
     * Returns early unless resumed, so a delayed jump that fires in the background is dropped.
     * Otherwise it starts ForceLoginActivity when forced login applies, or else MainActivity with
     * openLoginFlag under "bundle_key_open_login", both with this activity's launching intent. It
     * then turns off the transition animation, marks main as entered, stops ad playback and
     * finishes.
     */
    private void jumpToMain(String audioSavePath) {
        if (!resumed) {
            return;
        }

        Intent intent = getIntent();
        if (AbTestManager.getInstance().shouldForceLogin()) {
            ForceLoginActivity.start(this, intent);
            if (!TextUtils.isEmpty(audioSavePath)) {
                adManager.setSavePath(audioSavePath);
            }
        } else {
            intent.putExtra("bundle_key_open_login", openLoginFlag);
            MainActivity.start(this, intent);
            if (!TextUtils.isEmpty(audioSavePath)) {
                adManager.setSavePath(audioSavePath);
            }
        }
        overridePendingTransition(0, 0);
        AppConfig.hasEnteredMain = true;
        adManager.stopAdPlayback();
        finish();
        // Reset so that the flag goes out with a single launch only.
        openLoginFlag = false;
    }

    private static class FinishReceiver extends BroadcastReceiver {
        /**
         * A SoftReference means the registered receiver does not by itself keep the activity
         * reachable; the activity is finished only if it is still referenced.
         */
        SoftReference<Activity> activityRef;

        public FinishReceiver(Activity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ximalaya.ting.android.car.finish".equals(intent.getAction())) {
                if (ObjectUtils.isNotEmpty(activityRef)) {
                    Activity activity = activityRef.get();
                    if (ObjectUtils.isNotEmpty(activity)) {
                        activity.finish();
                    }
                }
            }
        }
    }
}
