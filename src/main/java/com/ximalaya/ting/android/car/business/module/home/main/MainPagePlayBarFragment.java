/*
 * Shows the home page's mini play bar, with a play/pause/loading button, like, next, play list, a
 * title, a time line and a progress bar that cannot be dragged. The bar registers a listener on
 * PlayerModule when its UI is set up and removes it in onDestroy; player events ask the presenter
 * to update the title. The presenter drives the bar through the ChannelPageView callbacks, and
 * each play-state change rebinds the trace data on the clickable views. Clicks go to one static
 * handler that branches on view id, and it splits live playback from ordinary track playback. The
 * layout, the visibility rules and the progress drawable all depend on screen orientation.
 */
package com.ximalaya.ting.android.car.business.module.home.main;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.home.main.contract.ChannelPageView;
import com.ximalaya.ting.android.car.business.module.home.main.contract.BasePlayBarPresenter;
import com.ximalaya.ting.android.car.business.module.home.main.presenter.PlayBarPresenter;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.manager.SoundFlowUtil;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.car.view.ForbidableSeekBar;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MainPagePlayBarFragment extends CommonCarFragment<BasePlayBarPresenter> implements ChannelPageView, View.OnClickListener {

    private ConstraintLayout rootLayout;
    private ImageView playTrackImage;
    private TextView likeButton;
    private TextView nextButton;
    private TextView titleText;
    private TextView timeText;
    private ForbidableSeekBar progressBar;
    private TextView playListButton;
    private Animation rotateAnimation;

    /**
     * Arguments are set to an empty Bundle, so the fragment never reads any arguments.
     */
    public static MainPagePlayBarFragment newInstance() {
        Bundle bundle = new Bundle();
        MainPagePlayBarFragment fragment = new MainPagePlayBarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        Log.d("MainPagePlayBarFragment", "initUI");
        super.initUi(savedInstanceState);
        // The listener is added here and removed in onDestroy, so the two must stay paired to
        // avoid keeping a stale fragment registered.
        PlayerModule.getInstance().addListener(playerListener);
        findViews();
        bindClickListeners();
    }

    private void findViews() {
        rootLayout = (ConstraintLayout) findViewById(R.id.root_view);
        playTrackImage = (ImageView) findViewById(R.id.tv_track_play);
        likeButton = (TextView) findViewById(R.id.tv_track_like);
        // The tag starts as false so the like click handler always finds a Boolean, even before
        // the presenter has reported any collect state.
        likeButton.setTag(R.id.subscribe_state_id, false);
        nextButton = (TextView) findViewById(R.id.tv_track_next);
        titleText = (TextView) findViewById(R.id.tv_play_title);
        timeText = (TextView) findViewById(R.id.tv_play_time);
        progressBar = (ForbidableSeekBar) findViewById(R.id.sb_track_progress);
        playListButton = (TextView) findViewById(R.id.tv_play_list);
        // Seeking is turned off because touching the bar opens the player page through
        // progressTouchListener instead of moving playback.
        progressBar.setCanSeek(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners() {
        rootLayout.setOnClickListener(this);
        playTrackImage.setOnClickListener(this);
        playListButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        progressBar.setOnTouchListener(progressTouchListener);
    }

    @Override
    protected BasePlayBarPresenter createPresenter() {
        return new PlayBarPresenter();
    }

    @Override
    public void setEnabled(boolean enable) {
    }

    /**
     * Despite its name, this only affects the next button. It is fully opaque and enabled when
     * visible, and dimmed to 0.4 and disabled otherwise.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            nextButton.setAlpha(1f);
            nextButton.setEnabled(visible);
        } else {
            nextButton.setAlpha(0.4f);
            nextButton.setEnabled(visible);
        }
    }

    @Override
    public void showDefault() {
        // Any running spinner from showRecommend is cleared first, so a static icon never keeps
        // rotating.
        playTrackImage.clearAnimation();
        playTrackImage.setImageResource(R.drawable.car_icon_track_play);
        playTrackImage.setAlpha(1f);
        traceViews();
    }

    @Override
    public void resetPlayState() {
        playTrackImage.clearAnimation();
        // Shows the pause icon, which the play-state callbacks use when playback is running.
        playTrackImage.setImageResource(R.drawable.car_icon_track_pause);
        playTrackImage.setAlpha(1f);
        traceViews();
    }

    @Override
    public void showRecommend() {
        playTrackImage.clearAnimation();
        // Shows a dimmed loading icon that rotates at a constant speed. The animation is reloaded
        // on each call, and the rotateAnimation field is overwritten.
        playTrackImage.setImageResource(R.drawable.car_icon_loading);
        playTrackImage.setAlpha(0.4f);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        playTrackImage.startAnimation(rotateAnimation);
        traceViews();
    }

    @Override
    public void refreshLayout() {
        // The fixed placeholder text means "nothing playing".
        titleText.setText("暂无播放");
    }

    @Override
    public void refreshData() {
        timeText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateProgress(int progress, int length) {
        progressBar.setMax(length);
        progressBar.setProgress(progress);
    }

    @Override
    public void setTitle(String title) {
        // The presenter's title string is written to timeText, not titleText. titleText is filled
        // by showMessage and refreshLayout.
        timeText.setText(title);
    }

    @Override
    public void hideLoading() {
        // timeText is shown again only in landscape. In portrait it stays hidden after
        // refreshData.
        if (ScreenUtils.isLandscape()) {
            timeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMessage(String message) {
        titleText.setText(message);
    }

    @Override
    public void setLoadingState(boolean show) {
        // The like button appears only when both landscape and show are true. In every other case
        // it is GONE.
        likeButton.setVisibility(ScreenUtils.isLandscape() && show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initUiByCarMode(int mode) {
        // The selected state on the root is true only in kid mode, so the layout's background or
        // drawables can switch styles.
        rootLayout.setSelected(CarModeModule.getInstance().isKidModeValue(mode));

        if (ScreenUtils.isLandscape()) {
            if (CarModeModule.getInstance().isKidModeValue(mode)) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.new_progress_play_kids));
            } else {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.new_progress_play));
            }
        }

        // The presenter is asked to refresh after the mode styling is applied, so the new data
        // arrives after the visual mode is set.
        getPresenter().refreshDelayed();
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    public int getContainerLayoutId() {
        // The layout resource is chosen by the current orientation. Because initWhenRotate returns
        // true, rotation goes through the init path again.
        return ScreenUtils.isLandscape()
            ? R.layout.fra_main_play_bar_h
            : R.layout.fra_main_play_bar_v;
    }

    @Override
    public void setPlaying(boolean isCollect) {
        // The parameter actually carries the collect state, not the playing state. The text and
        // the tag are both updated so the click handler can read the latest state.
        likeButton.setText(isCollect ? R.string.car_icon_track_collected : R.string.car_icon_track_uncollected);
        likeButton.setTag(R.id.subscribe_state_id, isCollect);

        /* 更新订阅按钮埋点参数 */
        Map<String, String> traceParams = getPresenter().buildStatParams();
        // The trace action records what a tap would do next. For example, when isCollect is true
        // the button is collected, so the action is "uncollect".
        traceParams.put("action", isCollect ? "uncollect" : "collect");
        AutoTraceHelper.bindData(likeButton, "", traceParams);
    }

    /**
     * Binds trace parameters to the root, play, next and play-list views. The like button gets its
     * parameters in setPlaying instead.
     */
    private void traceViews() {
        // There is no presenter yet, so there are no parameters to bind.
        if (getPresenter() == null) {
            return;
        }
        /* 收集埋点参数 */
        Map<String, String> map = getPresenter().buildStatParams();
        if (rootLayout != null) {
            /* 注入主页播放bar的自动统计埋点 */
            AutoTraceHelper.bindData(rootLayout, "", new HashMap<>(map));
        }
        if (playTrackImage != null) {
            /* 注入主页播放bar播放状态按钮的自动统计埋点 */
            AutoTraceHelper.bindData(playTrackImage, "", new HashMap<>(map));
        }
        if (nextButton != null) {
            /* 注入主页播放bar下一首按钮的自动统计埋点 */
            AutoTraceHelper.bindData(nextButton, "", new HashMap<>(map));
        }

        if (playListButton != null) {
            /* 注入主页播放bar播放列表按钮的自动统计埋点 */
            AutoTraceHelper.bindData(playListButton, "", new HashMap<>(map));
        }
    }

    @Override
    public void finishPage() {

    }

    @Override
    public void onClick(View v) {
        handleClick(this, v);
    }

    static final void handleClick(MainPagePlayBarFragment self, View v) {
        // The playing state is read before any toggle, so the trace value describes the state at
        // the moment of the tap.
        boolean isPlaying = self.getPresenter().isPlaying();
        switch (v.getId()) {
            case R.id.tv_track_play:
                self.getPresenter().togglePlay();
                TraceManager.put("isPlaying", TraceManager.playingValue(isPlaying));
                break;
            case R.id.tv_play_list:
                // With no current sound there is nothing to list, so the click is ignored.
                if (XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound() == null) {
                    return;
                }
                // Live playback opens the IP dialog. Ordinary playback opens the play-list dialog
                // in the child fragment manager.
                if (self.getPresenter().isLive()) {
                    FragmentUtils.showIPDialog();
                } else {
                    FragmentUtils.showPlayDialog(self.getChildFragmentManager(), null);
                }
                break;
            case R.id.tv_track_like:
                // 登陆判断
                LoginService loginService = ModuleRegistry.getModule(LoginService.class);
                // A user who is not logged in gets the login dialog and the collect state is left
                // unchanged.
                if (!loginService.isLogin()) {
                    FragmentUtils.showLoginDialog(self.getChildFragmentManager());
                    return;
                }
                Object isCollectObject = self.likeButton.getTag(R.id.subscribe_state_id);
                boolean isCollect = false;
                // The tag is treated as collected only when it is non-null and true, so a missing
                // tag counts as not collected.
                if (isCollectObject != null && (boolean) isCollectObject) {
                    isCollect = true;
                }
                self.getPresenter().toggleCollect();
                // isCollect was read before toggleCollect, so the trace records the state before
                // this tap.
                TraceManager.put("isCollect", TraceManager.collectValue(isCollect));
                break;
            case R.id.tv_track_next:
                if (!self.getPresenter().isLive()) {
                    // A failed next-track attempt triggers a refresh of the sound flow only when
                    // card segment params exist. Otherwise nothing further happens.
                    if (!PlayTools.playNext() && PlayTools.hasCardSegmentParams()) {
                        /* 不可播放下一首时，主动刷新数据。 */
                        SoundFlowUtil.refreshSoundFlow(true, false, null);
                    }
                } else {
                    // In live mode, next means the next room in LivePlayQueue. A null result means
                    // there is no further room, and the click does nothing.
                    IOTLive liveData = LivePlayQueue.getInstance().next();
                    if (liveData == null) {
                        return;
                    }
                    LiveTrackHelper.playLiveFlv(
                        liveData.getName(),
                        liveData.getNickName(),
                        liveData.getRoomId(),
                        liveData.getLiveId(),
                        liveData.getUid(),
                        liveData.getCoverLarge());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view fields and listeners are looked up and bound again after the configuration
        // change. findViews also resets the like tag to false until the presenter reports the
        // state again.
        findViews();
        bindClickListeners();
        // The orientation-specific background is applied only in normal mode, so the kid-mode
        // styling set through the root's selected state is left alone.
        if (CarModeModule.getInstance().isNormalMode()) {
            rootLayout.setBackgroundResource(ScreenUtils.isLandscape()
                ? R.drawable.bg_play_bar_h
                : R.drawable.bg_play_bar_v);
        }
        // The presenter is asked to repopulate the bar after the views are rebound.
        getPresenter().onShowContent();
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder titleBuilder = new TitleBuilder();
        // The logical page title is built as main title "首页" with subtitle "播放bar".
        titleBuilder.setMainTitle("首页");
        titleBuilder.appendSubtitle("播放bar");
        return titleBuilder.build();
    }

    @Override
    public void onDestroy() {
        PlayerModule.getInstance().removeListener(playerListener);
        super.onDestroy();
    }

    @Override
    public void clearSelection() {
    }

    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener progressTouchListener = (v, event) -> {
        // Reads the playing state before opening the player page, records a click statistic, and
        // returns false so the touch also reaches the seek bar, which has seeking disabled.
        boolean isPlay = getPresenter().isPlaying();
        com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager.trackEvent(20570, "click");
        getPresenter().openPlayerPage();
        TraceManager.put("isPlaying", TraceManager.playingValue(isPlay));
        return false;
    };

    PlayerModule.PlayerListener playerListener = new PlayerModule.PlayerListener() {
        @Override
        public void onIdle() {
            // Both callbacks check the presenter first, because player events can arrive when the
            // fragment has no presenter, and then only refresh the title.
            if (ObjectUtils.isNotEmpty(getPresenter())) {
                getPresenter().updateTitle();
            }
        }

        @Override
        public void onPlayModeChanged(PlayMode mode) {
            if (ObjectUtils.isNotEmpty(getPresenter())) {
                getPresenter().updateTitle();
            }
        }
    };
}
