/*
 * Shows the radio player screen: it inflates a landscape or portrait layout, binds the cover, text
 * views, seek bar and control buttons, and passes every user action to the PlayBasePresenter2
 * returned by createPresenter. The presenter drives the screen back through the ScheduleView
 * callbacks, which switch the play button between loading, play and pause looks, enable or dim
 * single buttons, and push progress into the seek bar. initUi must run before any callback,
 * because it fills the view fields, and initViews ends by asking the presenter to refreshUi. The
 * seeking flag is shared by the seek bar listener and the progress callbacks, so presenter updates
 * can't overwrite a drag in progress. Clicks go through a click aspect before they reach
 * onControlClick, which calls the presenter and sends a trace event.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.net.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayBasePresenter2;
import com.ximalaya.ting.android.car.business.module.play.contract.ScheduleView;
import com.ximalaya.ting.android.car.business.module.play.presenter.PlayRadioPresenter;
import com.ximalaya.ting.android.car.business.module.play.schedule.ScheduleTabs;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.trace.PageTraceBinder;
import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import aspect.AspectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广播播放页
 */
@SuppressLint("ValidFragment")
public class PlayRadioFragmentH extends CommonCarFragment<PlayBasePresenter2> implements ScheduleView, View.OnClickListener {

    /**
     * Static description of onClick(View), built once in the static block below; onClick pairs it
     * with the fragment and the clicked view to form the join point that it passes to both click
     * aspects.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        Factory factory = new Factory("PlayRadioFragmentH.java", PlayRadioFragmentH.class);
        // The signature names onClick, declared in this class, taking one View parameter v and
        // returning void; it has to match the real method below.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.business.module.play.PlayRadioFragmentH", "android.view.View", "v", "",
                "void"), 0);
    }

    /**
     * Labels for the schedule tab indicator: yesterday has id 1 and today has id 2. The pager
     * takes its pages from ScheduleTabs.tabs, so these entries only supply ids and titles to
     * tabIndicator.
     */
    private static final List<TabItem> radioTabs = new ArrayList<TabItem>() {
        {
            add(new TabItem() {

                @Override
                public long getTabId() {
                    return 1;
                }

                @Override
                public CharSequence getTitle() {
                    return "昨天";
                }

                @Override
                public Fragment createFragment(Bundle bundle) {
                    return null;
                }

            });
            add(new TabItem() {

                @Override
                public long getTabId() {
                    return 2;
                }

                @Override
                public CharSequence getTitle() {
                    return "今天";
                }

                @Override
                public Fragment createFragment(Bundle bundle) {
                    return null;
                }


            });
        }
    };

    private CarImageView coverImage;
    private TextView radioNameView;
    private ImageView playingIcon;
    private TextView programNameView;
    private TextView curTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    private TextView subscribeView;
    private IconTextView preSoundView;
    private IconTextView playView;
    private IconTextView nextSoundView;
    private IconTextView preSecondsView;
    private IconTextView nextSecondsView;
    private IconTextView playListView;
    private ViewPager2 viewPager;
    private CarTabRecyclerView tabIndicator;
    private boolean onAir;
    private AnimationDrawable playAnimation;
    /**
     * Set from the moment the user starts dragging the seek bar until the drag ends or the network
     * check fails; setSelection and updateProgress return early while it is true, so the thumb
     * isn't pulled away from the finger.
     */
    private boolean seeking = false;

    /**
     * Two thumb looks swapped at runtime: scrollToTop sets this visible one and showRetry sets the
     * transparent one.
     */
    private Drawable progressThumb = ResourceUtils.getDrawable(R.drawable.play_progress_thumb);
    private Drawable progressThumbTransparent = ResourceUtils.getDrawable(R.drawable.play_progress_thumb_transparent);


    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        private boolean wasOpaque = true;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {



            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                wasOpaque = v.getAlpha() == 1f;
                if (wasOpaque) {
                    v.setAlpha(0.6f);
                }

                return false;
            }


            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (wasOpaque) {
                    v.setAlpha(1f);
                }

                return  false;
            }

            return false;
        }
    };
    /**
     * Stops the rotation that showEmptyView starts. Each play-button state change calls this
     * first, so an old spin doesn't keep running on the new icon.
     */
    private void clearPlayAnimation() {
        if (playView != null) {
            playView.clearAnimation();
        }
    }


    /**
     * All seven buttons share this fragment as their listener; onClick and then onControlClick
     * tell them apart by view id.
     */
    private void bindClickListeners() {
        subscribeView.setOnClickListener(this);
        preSoundView.setOnClickListener(this);
        playView.setOnClickListener(this);
        nextSoundView.setOnClickListener(this);
        preSecondsView.setOnClickListener(this);
        nextSecondsView.setOnClickListener(this);
        playListView.setOnClickListener(this);
    }

    /**
     * Runs only when AppConfig.showRadioScheduleList is set. It switches the player to list play
     * mode, then wires a pager of schedule pages to the tab indicator.
     */
    private void initRadioPager() {
        //将播放模式设置为列表播放
        XmPlayerManager.getInstance(AppContext.getContext()).setPlayMode(PlayMode.PLAY_MODEL_LIST);

        viewPager = findViewById(R.id.view_pager);
        tabIndicator = findViewById(R.id.indicator);

        // Each page is built fresh and gets the current radio id under "bundle_key_radio_id". Page
        // count and fragments come from ScheduleTabs.tabs, while tab titles come from radioTabs,
        // so the two lists must keep the same length and order for tab i to show page i.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                Bundle bundle = new Bundle();
                bundle.putLong("bundle_key_radio_id", getPresenter().getCurrentRadioId());
                return ScheduleTabs.tabs.get(position).createFragment(bundle);
            }

            @Override
            public int getItemCount() {
                return ScheduleTabs.tabs.size();
            }
        });
        // Keeps up to two pages on each side of the current one alive instead of rebuilding them
        // on every swipe.
        viewPager.setOffscreenPageLimit(2);
        // The indicator starts on index 1, the today tab, and selecting a tab moves the pager to
        // the same index; reselecting a tab does nothing.
        tabIndicator
                .setData(radioTabs)
                .bindViewPager(viewPager)
                .setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect() {
                    @Override
                    public void onIndexSelect(int index) {
                        viewPager.setCurrentItem(index);
                    }

                    @Override
                    public void onIndexReselect(int index) {
                    }
                })
                .setOriginSelectPosition(1).build();

        // Gives the pager a factory for its page trace, which marks views inside it as belonging
        // to "playRadioListPage".
        PageTraceBinder.bind(viewPager, () -> {
            TraceBuilder traceBuilder = TraceManager.newBuilder();
            traceBuilder.setPage("playRadioListPage");
            return traceBuilder;
        });
    }

    /**
     * Attaches the current radio and schedule ids, turned into strings through "" concatenation,
     * to the play, next, previous and play-list buttons for automatic click tracing. It returns at
     * once when there is no presenter, and each button is null-checked, so an early call does
     * nothing. Every play-button state change calls it, so the ids follow the current program.
     */
    private void traceControlButtons() {
        if (getPresenter() == null) return;

        Map<String, String> oldTraceMap = new HashMap<>();
        oldTraceMap.put("radio_id", "" + getPresenter().getCurrentRadioId());
        oldTraceMap.put("schedule_id", "" + getPresenter().getCurrentScheduleId());

        if (playView != null) {
            AutoTraceHelper.bindData(playView, "", oldTraceMap);
        }
        if (nextSoundView != null) {
            AutoTraceHelper.bindData(nextSoundView, "", oldTraceMap);
        }
        if (preSoundView != null) {
            AutoTraceHelper.bindData(preSoundView, "", oldTraceMap);
        }
        if (playListView != null) {
            AutoTraceHelper.bindData(playListView, "", oldTraceMap);
        }
    }

    /**
     * Looks up every view in the layout that is currently inflated, so it must run again after a
     * rotation; onConfigurationChanged does this through initUi.
     */
    private void initViews() {
        coverImage = findViewById(R.id.cover);
        radioNameView = findViewById(R.id.radio_name);
        playingIcon = findViewById(R.id.iv_playing);
        programNameView = findViewById(R.id.program_name);
        curTimeView = findViewById(R.id.cur_time);
        totalTimeView = findViewById(R.id.total_time);
        progressBar = findViewById(R.id.progress);
        subscribeView = findViewById(R.id.subscribe);
        preSoundView = findViewById(R.id.pre_sound);
        playView = findViewById(R.id.play);
        // Any one of the three AppConfig flags adds size_10px of padding on all sides. onLoadEnd,
        // showEmptyView and notifyDataChanged later set the padding again, so the extra space only
        // lasts until the first state change.
        if (AppConfig.isPlayPaddedFlavor || AppConfig.isPlayPaddedModel || AppConfig.isPlayPaddedDevice) {
            int padding = ResourceUtils.getDimensionPixelSize(R.dimen.size_10px);
            playView.setPadding(padding, padding, padding, padding);
        }
        nextSoundView = findViewById(R.id.next_sound);
        preSecondsView = findViewById(R.id.pre_seconds);
        nextSecondsView = findViewById(R.id.next_seconds);
        playListView = findViewById(R.id.play_list);

        playingIcon.setImageResource(AppConfig.useBlueTheme ? R.drawable.animation_playing_blue : R.drawable.animation_playing);
        // The cast throws unless the chosen playing drawable is an AnimationDrawable; onLoadEnd
        // and notifyDataChanged stop and start it.
        playAnimation = (AnimationDrawable) playingIcon.getDrawable();
        initSeekBar();

        // With the schedule list on, the play-list button is hidden and the inline group_radioList
        // is shown instead, so the play_list branch of onControlClick can't be reached by a tap.
        if (AppConfig.showRadioScheduleList) {
            playListView.setVisibility(View.GONE);
            findViewById(R.id.group_radioList).setVisibility(View.VISIBLE);
            initRadioPager();
        }

        // Called last so that the presenter's callbacks find every view field already set.
        getPresenter().refreshUi();
    }

    /**
     * Sets an empty but non-null arguments bundle, which lets setDate store the radio and schedule
     * ids in it later.
     */
    public static PlayRadioFragmentH newInstance() {
        Bundle args = new Bundle();
        PlayRadioFragmentH fragment = new PlayRadioFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    private void initSeekBar() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.v("YuCollectMMMM", "getProgress down:" + progressBar.getProgress());
                // Blocks presenter progress updates until the drag ends.
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When offline, the drag is dropped with a toast and seeking is cleared without
                // seeking; the bar keeps the dragged position until the next setSelection
                // overwrites it.
                if (!NetworkUtils.isConnected()) {
                    ToastUtil.showToast("网络请求失败，请检查您的网络连接");
                    seeking = false;
                    return;
                }
                // The presenter gets the raw bar value, in the same units as the maxProgress last
                // passed to setSelection.
                getPresenter().seekTo(seekBar.getProgress());
                // Statistics event with the current page label, the current track id and the value
                // the user dropped the thumb at.
                StatisticsManager.trackEvent(13093, "click", new HashMap<String, String>() {
                    {
                        put("currPage", "主页-播放器");
                        put("trackId", String.valueOf(getPresenter().getCurrentTrackId()));
                        put("progress", String.valueOf(seekBar.getProgress()));
                    }
                });
                // Cleared only after the seek request, so progress updates resume from the new
                // position.
                seeking = false;
            }
        });
        // Returning true consumes the touch, so the bar cannot be dragged while onAir is
        // true; with false the SeekBar handles the touch itself. onAir is set only by
        // setOnAir.
        progressBar.setOnTouchListener((v, event) -> onAir);
    }

    /**
     * Shows the play look: the play glyph with size_4px left padding at full alpha, and the
     * playing indicator animation stopped. notifyDataChanged does the opposite.
     */
    @Override
    public void onLoadEnd() {
        clearPlayAnimation();
        playView.setText(R.string.car_icon_track_play);
        playView.setPadding((int) AppContext.getResources().getDimension(R.dimen.size_4px), 0, 0, 0);
        playView.setAlpha(1);
        if (playAnimation != null) {
            playAnimation.stop();
        }
        traceControlButtons();
    }

    @Override
    protected PlayBasePresenter2 createPresenter() {
        return new PlayRadioPresenter();
    }

    /**
     * Only a null or empty list has an effect, switching to showNormalContent; a non-empty list is
     * ignored here.
     */
    @Override
    public void appendSchedules(List<IOTSchedule> schedules) {
        if (schedules == null || schedules.size() == 0) {
            showNormalContent();
        }
    }

    /**
     * Shows the loading look: the loading glyph at 40% alpha with no padding, spun by rotate_anim
     * at constant speed through the LinearInterpolator. The spin lasts until the next state change
     * calls clearPlayAnimation.
     */
    @Override
    public void showEmptyView() {
        clearPlayAnimation();
        playView.setText(R.string.car_icon_loading);
        playView.setAlpha(0.4f);
        playView.setPadding(0, 0, 0, 0);

        Animation operatingAnim = AnimationUtils.loadAnimation(getCActivity(), R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        playView.startAnimation(operatingAnim);

        traceControlButtons();
    }

    /**
     * The layout is picked by the current orientation. Because initWhenRotate returns true and
     * onConfigurationChanged re-runs initUi, a rotation leads to the other layout.
     */
    @Override
    public int getContainerLayoutId() {
        return ScreenUtils.isLandscape()
                ? R.layout.fra_play_radio_horizontal
                : R.layout.fra_play_radio_vertical;
    }

    /**
     * Whatever the presenter passes as title goes into totalTimeView.
     */
    @Override
    public void showTitle(String title) {
        totalTimeView.setText(title);
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle("正在播放");
        initViews();
        bindClickListeners();
    }

    /**
     * Recolors the program name with the theme color of the current car mode, then asks the
     * presenter to push the play state again.
     */
    @Override
    public void initUiByCarMode(int carMode) {
        programNameView.setTextColor(CarModeModule.getInstance().getThemeColor());
        getPresenter().refreshPlayState();
    }

    /**
     * Drives only the previous-sound button: false dims it to 20% alpha and stops it taking
     * clicks.
     */
    @Override
    public void setEnabled(boolean enabled) {
        preSoundView.setAlpha(enabled ? 1f : 0.2f);
        preSoundView.setClickable(enabled);
    }

    @Override
    public void showErrorMessage(String message) {
        programNameView.setText(message);
    }

    /**
     * Loads the url into the cover image with size_4px rounded corners and the default placeholder
     * while it loads.
     */
    @Override
    public void showSubtitle(String url) {
        coverImage.loadNetRes(url)
                .radius(ResourceUtils.getDimensionPixelSize(R.dimen.size_4px))
                .placeHolder(R.drawable.pic_place_holder_default)
                .build();
    }

    @Override
    public void scrollToTop() {
        progressBar.setThumb(progressThumb);
    }

    /**
     * Besides setting radioNameView, it stores the current radio and schedule ids in the arguments
     * under "radio_id" and "schedule_id", and skips that step when there are no arguments.
     */
    @Override
    public void setDate(String date) {
        radioNameView.setText(date);
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putLong("radio_id", getPresenter().getCurrentRadioId());
            arguments.putLong("schedule_id", getPresenter().getCurrentScheduleId());
        }
    }

    /**
     * The name goes into curTimeView.
     */
    @Override
    public void setRadioName(String name) {
        curTimeView.setText(name);
    }

    /**
     * Doesn't act on the click itself. It builds a join point from clickJoinPoint, reports it to
     * PluginAgent, then hands AspectManager's around advice a PlayRadioFragmentClickAction holding
     * the fragment, the view and the join point. The click takes effect only when that action runs
     * handleControlClick.
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new PlayRadioFragmentClickAction(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Run by the click aspect through PlayRadioFragmentClickAction.
     */
    static final void handleControlClick(PlayRadioFragmentH fragment, View v, JoinPoint joinPoint) {
        fragment.onControlClick(v);
    }

    /**
     * Each case first acts through the presenter, then sends a "playRadioPage" trace naming the
     * button, with radio and schedule ids. The ids are read after the presenter call, so they show
     * whatever state that call leaves behind.
     */
    private void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.next_seconds: {
                getPresenter().seekForward();
                TraceBuilder traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("playRadioPage");
                traceBuilder.setItem("nextSecondsIcon");
                traceBuilder.put("radioId", getPresenter().getCurrentRadioId());
                traceBuilder.put("scheduleId", getPresenter().getCurrentScheduleId());
                traceBuilder.send();
                break;
            }
            case R.id.next_sound: {
                getPresenter().skipNext();
                TraceBuilder traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("playRadioPage");
                traceBuilder.setItem("nextSoundIcon");
                traceBuilder.put("radioId", getPresenter().getCurrentRadioId());
                traceBuilder.put("scheduleId", getPresenter().getCurrentScheduleId());
                traceBuilder.send();
                break;
            }
            // isPlaying is read after togglePlayPause, so the trace records the state the
            // presenter reports after the toggle.
            case R.id.play: {
                getPresenter().togglePlayPause();
                TraceBuilder traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("playRadioPage");
                traceBuilder.setItem("playIcon");
                traceBuilder.put("radioId", getPresenter().getCurrentRadioId());
                traceBuilder.put("scheduleId", getPresenter().getCurrentScheduleId());
                traceBuilder.put("isPlaying", TraceManager.playingValue(getPresenter().isPlaying()));
                traceBuilder.send();
                break;
            }
            // The play dialog opens in the child fragment manager with a null second argument.
            case R.id.play_list: {
                FragmentUtils.showPlayDialog(getChildFragmentManager(), null);
                TraceBuilder traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("playRadioPage");
                traceBuilder.setItem("playListIcon");
                traceBuilder.put("radioId", getPresenter().getCurrentRadioId());
                traceBuilder.put("scheduleId", getPresenter().getCurrentScheduleId());
                traceBuilder.send();
                break;
            }
            case R.id.pre_seconds: {
                getPresenter().seekBackward();
                TraceBuilder traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("playRadioPage");
                traceBuilder.setItem("preSecondsIcon");
                traceBuilder.put("radioId", getPresenter().getCurrentRadioId());
                traceBuilder.put("scheduleId", getPresenter().getCurrentScheduleId());
                traceBuilder.send();
                break;
            }
            case R.id.pre_sound: {
                getPresenter().skipPrevious();
                TraceBuilder traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("playRadioPage");
                traceBuilder.setItem("preSoundIcon");
                traceBuilder.put("radioId", getPresenter().getCurrentRadioId());
                traceBuilder.put("scheduleId", getPresenter().getCurrentScheduleId());
                traceBuilder.send();
                break;
            }
            // isCollect is read after toggleSubscribe, so it records the state after the toggle.
            case R.id.subscribe: {
                getPresenter().toggleSubscribe();
                TraceBuilder traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("playRadioPage");
                traceBuilder.setItem("collectIcon");
                traceBuilder.put("isCollect", TraceManager.collectValue(getPresenter().isSubscribed()));
                traceBuilder.put("radioId", getPresenter().getCurrentRadioId());
                traceBuilder.put("scheduleId", getPresenter().getCurrentScheduleId());
                traceBuilder.send();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Rebuilds all view bindings and listeners for the new layout, then reloads data. initViews
     * already calls refreshUi before initData runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initUi(null);
        getPresenter().initData();
    }

    /**
     * Hides both time views while keeping their space in the layout; hideLoading makes them
     * visible again.
     */
    @Override
    public void onBackPressed2() {
        curTimeView.setVisibility(View.INVISIBLE);
        totalTimeView.setVisibility(View.INVISIBLE);
    }

    /**
     * Drives only the next-sound button, dimming it to 20% alpha and stopping it taking clicks
     * when false.
     */
    @Override
    public void setSelected(boolean selected) {
        nextSoundView.setAlpha(selected ? 1f : 0.2f);
        nextSoundView.setClickable(selected);
    }

    /**
     * Shows the playing look: the pause glyph at full alpha with no padding, and the playing
     * indicator animation started.
     */
    @Override
    public void notifyDataChanged() {
        clearPlayAnimation();
        playView.setText(R.string.car_icon_track_pause);
        playView.setAlpha(1);
        if (playAnimation != null) {
            playAnimation.start();
        }
        playView.setPadding(0, 0, 0, 0);

        traceControlButtons();

    }

    /**
     * Shows the collected or uncollected glyph and binds the trace action a tap would now cause:
     * "uncollect" when already collected, "collect" otherwise.
     */
    @Override
    public void setLoadingVisible(boolean isCollect) {
        subscribeView.setText(isCollect ? R.string.car_icon_track_collected : R.string.car_icon_track_uncollected);

        Map<String, String> oldTraceMap = new HashMap<>();
        oldTraceMap.put("radio_id", "" + getPresenter().getCurrentRadioId());
        oldTraceMap.put("schedule_id", "" + getPresenter().getCurrentScheduleId());
        oldTraceMap.put("action", isCollect ? "uncollect" : "collect");
        AutoTraceHelper.bindData(subscribeView, "", oldTraceMap);
    }

    @Override
    public void onReload() {
        // Subscribing needs a login: the presenter asks for it here.
        FragmentUtils.showLoginDialog(getChildFragmentManager());
    }

    /**
     * Same rule as appendSchedules: only a null or empty list switches to showNormalContent.
     */
    @Override
    public void showScheduleList(List<IOTSchedule> schedules) {
        if (schedules == null || schedules.size() == 0) {
            showNormalContent();
        }
    }

    /**
     * True lets the base fragment rebuild this screen on rotation together with
     * onConfigurationChanged.
     */
    @Override
    public boolean initWhenRotate() {
        return true;
    }

    /**
     * The seek bar's touch listener reads this on every touch, so a change applies from the next
     * touch.
     */
    @Override
    public void setOnAir(boolean onAir) {
        this.onAir = onAir;
    }

    @Override
    public void hideLoading() {
        curTimeView.setVisibility(View.VISIBLE);
        totalTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * Enables or dims the seek-backward button; the null check lets it be called before initViews.
     */
    @Override
    public void setShowHeader(boolean showHeader) {
        if (preSecondsView != null) {
            preSecondsView.setClickable(showHeader);
            preSecondsView.setAlpha(showHeader ? 1f : 0.2f);
        }
    }

    /**
     * Page title used for logical page reporting.
     */
    @Override
    public String returnLogicPageTitle() {
        return "广播播放页";
    }

    /**
     * Hides the thumb by swapping in the transparent drawable; scrollToTop brings back the visible
     * one.
     */
    @Override
    public void showRetry() {
        progressBar.setThumb(progressThumbTransparent);
    }

    /**
     * Enables or dims the seek-forward button, with the same null check as setShowHeader.
     */
    @Override
    public void setHasMore(boolean hasMore) {
        if (nextSecondsView != null) {
            nextSecondsView.setClickable(hasMore);
            nextSecondsView.setAlpha(hasMore ? 1f : 0.2f);
        }
    }

    /**
     * During a drag, both values are dropped rather than queued. For example, max 3600 with
     * progress 120 arriving mid-drag is ignored, and the bar moves only on the next call after
     * seeking clears.
     */
    @Override
    public void setSelection(int maxProgress, int progress) {
        Log.v("YuCollectMMMM", "maxProgress:" + maxProgress + " curProgress:" + progress);
        if (seeking) {
            return;
        }
        progressBar.setMax(maxProgress);
        progressBar.setProgress(progress);
    }

    /**
     * Dismisses the shared FragmentUtils.currentDialog if it is showing, and does nothing when
     * there is none.
     */
    @Override
    public void showLoadingView() {
        if (FragmentUtils.currentDialog != null && FragmentUtils.currentDialog.isShowing()) {
            FragmentUtils.currentDialog.dismiss();
        }
    }

    /**
     * totalProgress becomes the bar's secondary progress; the whole update is skipped while the
     * user drags.
     */
    @Override
    public void updateProgress(int curProgress, int totalProgress) {
        if (seeking) {
            return;
        }
        progressBar.setSecondaryProgress(totalProgress);
    }
}
