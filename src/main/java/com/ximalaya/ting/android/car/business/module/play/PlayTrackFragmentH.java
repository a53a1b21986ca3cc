/*
 * Fragment for the track playback page: its PlayControlView methods receive play state, progress,
 * titles, purchase state and pages of tracks, and user input goes back to the presenter made in
 * createPresenter. Setup runs findViews, then bindListeners, then refreshPlayState, both when the
 * view is created and on every configuration change, so the view fields point at the layout chosen
 * for the current orientation. Clicks pass through a click aspect before onControlClick maps view
 * ids to presenter calls. The isSeeking flag stops progress updates while the user drags the seek
 * bar. AppConfig flags, orientation and car mode decide whether the track list panel, kid-mode
 * controls and favorite button are shown.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.net.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.business.module.play.adapter.PlayListAdapterNew;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayControlView;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayTrackPresenter;
import com.ximalaya.ting.android.car.business.module.play.presenter.TrackPlayPresenter;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryModule;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import aspect.AspectManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class PlayTrackFragmentH extends CommonCarFragment<PlayTrackPresenter> implements PlayControlView,
        View.OnClickListener {

    /**
     * Static join point describing the onClick method execution; onClick pairs it with the clicked
     * view to build a per-click join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        // Built once when the class loads, so each click only creates the cheap dynamic join point
        // on top of this static part.
        Factory factory = new Factory("PlayTrackFragmentH.java", PlayTrackFragmentH.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.business.module.play.PlayTrackFragmentH", "android.view.View", "v", "",
                "void"), 0);
    }

    /**
     * Log tag used only for the verbose seek-bar logs in bindListeners.
     */
    private static final String TAG = "DevCollectMMM";
    /**
     * Holds the most recently loaded rotation; onPlayPause overwrites it per view, so each
     * animated view gets its own Animation instance.
     */
    private Animation rotateAnimation;
    private View playInfoContent;
    private View coverFrame;
    private ImageView playCatImage;
    private View actionBarKidLayout;
    private CarCoverView coverView;
    private TextView purchaseButton;
    private TextView titleView;
    private TextView albumDetailView;
    private View albumDetailDivider;
    private TextView anchorDetailView;
    private View anchorDetailDivider;
    private TextView curTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    private IconTextView subscribeButton;
    private IconTextView preSoundButton;
    private IconTextView playButton;
    private IconTextView nextSoundButton;
    private IconTextView playListButton;
    private IconTextView preSecondsButton;
    private IconTextView nextSecondsButton;
    private ImageView subscribeKidImage;
    private ImageView preSecondsKidImage;
    private ImageView preSoundKidImage;
    private ImageView playKidImage;
    private ImageView nextSoundKidImage;
    private ImageView nextSecondsKidImage;
    private ImageView playListKidImage;

    private Group trackListGroup;
    private View playModeView;
    private TextView playModeText;
    private IconTextView playModeIcon;
    private View orderLayout;
    private IconTextView orderIcon;
    private TextView orderText;
    private TextView playListText;
    private PlayListAdapterNew playListAdapter;
    private RecyclerView trackListView;
    private Group oneKeyGroup;

    /**
     * True between the start and stop of a seek-bar drag; while set, showTrackInfo ignores
     * incoming progress so the thumb follows the finger.
     */
    private boolean isSeeking = false;
    /**
     * Created lazily on the first onBuffering call and reused after that.
     */
    private LoginDialog loginDialog;

    /**
     * The album is stored as a parcelable under "bundle_key_album"; the fragment itself never
     * reads that key in the code shown here.
     */
    public static PlayTrackFragmentH newInstance(IOTAlbumFull album) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_key_album", album);

        PlayTrackFragmentH playTrackFragment = new PlayTrackFragmentH();
        playTrackFragment.setArguments(bundle);

        return playTrackFragment;
    }

    /**
     * Called before each icon state change so a spinning loading animation does not keep running
     * under the new play, pause or loading icon.
     */
    private void clearIconAnimations() {
        if (playKidImage != null) {
            playKidImage.clearAnimation();
        }
        if (playButton != null) {
            playButton.clearAnimation();
        }
    }

    /**
     * Needs findViews to have run first, because every listener target is dereferenced without a
     * null check. touchListener is a field initializer, so it already exists when this runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        preSecondsButton.setOnClickListener(this);
        nextSecondsButton.setOnClickListener(this);
        preSoundKidImage.setOnClickListener(this);
        preSecondsKidImage.setOnClickListener(this);
        nextSoundKidImage.setOnClickListener(this);
        subscribeKidImage.setOnClickListener(this);
        playListKidImage.setOnClickListener(this);
        nextSecondsKidImage.setOnClickListener(this);
        playKidImage.setOnClickListener(this);

        // The touch listener only changes alpha and returns false, so the click listeners set
        // above still receive the same gestures.
        preSecondsButton.setOnTouchListener(touchListener);
        nextSecondsButton.setOnTouchListener(touchListener);
        nextSoundKidImage.setOnTouchListener(touchListener);
        preSecondsKidImage.setOnTouchListener(touchListener);
        playListKidImage.setOnTouchListener(touchListener);

        purchaseButton.setOnClickListener(this);
        albumDetailView.setOnClickListener(this);
        anchorDetailView.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        preSoundButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextSoundButton.setOnClickListener(this);
        playListButton.setOnClickListener(this);

        preSoundButton.setOnTouchListener(touchListener);
        nextSoundButton.setOnTouchListener(touchListener);
        playListButton.setOnTouchListener(touchListener);

        // onProgressChanged is left empty, so dragging moves only the thumb; the presenter hears
        // about the new position once, on release.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
                Log.v(TAG, "mProgress.getProgress down:" + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.v(TAG, "mProgress.getProgress up:" + seekBar.getProgress());
                // Sends the final position before clearing isSeeking, so a progress update
                // arriving in between cannot snap the thumb back before the seek is issued.
                getPresenter().setSeekProgress(seekBar.getProgress());
                isSeeking = false;
                // Logs the seek with the current track id and the released position under event id
                // 13093.
                StatisticsManager.trackEvent(13093, "click", new HashMap<String, String>() {
                    {
                        put("currPage", "主页-播放器");
                        put("trackId", String.valueOf(getPresenter().getTrackId()));
                        put("progress", String.valueOf(seekBar.getProgress()));
                    }
                });
                // After the seek is handed over, shows a network-failure toast if the device is
                // offline, so the user knows the new position may not load.
                if (!NetworkUtils.isConnected()) {
                    ToastUtil.showToast("网络请求失败，请检查您的网络连接");
                }
            }
        });

    }


    /**
     * Only runs in landscape with AppConfig.showTrackList set; otherwise the list-related fields
     * stay null, and methods that use them check that flag or check for null.
     */
    private void initTrackList() {
        trackListGroup = (Group) findViewById(R.id.group_trackList);
        trackListGroup.setVisibility(View.VISIBLE);

        playModeView = findViewById(R.id.play_mode);
        playModeText = (TextView) findViewById(R.id.play_mode_text);
        playModeIcon = (IconTextView) findViewById(R.id.ic_play_mode);

        orderLayout = findViewById(R.id.ll_order);
        orderIcon = (IconTextView) findViewById(R.id.ic_order);
        orderText = (TextView) findViewById(R.id.tv_order);
        playListText = (TextView) findViewById(R.id.tv_playlist);
        trackListView = (RecyclerView) findViewById(R.id.track_list);

        trackListGroup.setVisibility(View.VISIBLE);
        // The embedded list replaces the separate play-list button, which is why findViews looks
        // up playListButton before calling this method.
        playListButton.setVisibility(View.GONE);
        oneKeyGroup = (Group) findViewById(R.id.group_notOneKey);

        orderLayout.setOnClickListener(this);
        playModeView.setOnClickListener(this);
        playListAdapter = new PlayListAdapterNew();

        RecyclerViewTuner.tuneRecyclerView(this, trackListView);
        trackListView.setLayoutManager(new LinearLayoutManager(getContext()));
        trackListView.setAdapter(playListAdapter);

        // When the list is scrolled to its end, the adapter asks the presenter to load the next
        // page; the result comes back through setTrackList.
        playListAdapter.setOnLoadMoreListener(() -> getPresenter()
                .reloadTracks(), trackListView);

        playListAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                // The footer layout depends on PlayTools.hasAlbumParams(), but the view ids below
                // are fixed, so both footer layouts must define no_more_data, error and
                // tv_loading.
                return PlayTools.hasAlbumParams() ? R.layout.layout_load_more_footer : R.layout.layout_one_key_footer;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.no_more_data;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.error;
            }


            @Override
            protected int getLoadingViewId() {
                return R.id.tv_loading;
            }
        });
        // Logs event 20091 with the tapped track's id, then hands the whole adapter list and the
        // tapped index to the presenter, so playback continues through the same list.
        playListAdapter.setOnItemClickListener((adapter, view, position) -> {
            StatisticsManager.trackEvent(20091, "dialogClick", "trackId",
                    String.valueOf(playListAdapter.getItem(position).getId()));
            getPresenter()
                    .playTrackList(playListAdapter.getData(), position);
        });

        // With a one-key category or card segment params, the one-key group is hidden and the
        // plain playlist label is shown; otherwise the reverse. onPrevious and onSeekComplete
        // switch between these same two states later.
        if (PlayStateModule.getInstance().hasOneKeyCategory() || PlayTools.hasCardSegmentParams()) {
            oneKeyGroup.setVisibility(View.GONE);
            playListText.setVisibility(View.VISIBLE);
        } else {
            oneKeyGroup.setVisibility(View.VISIBLE);
            playListText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns early when the presenter is not ready. Otherwise it binds the current album and
     * track ids to every control that exists, so trace data follows the track being played.
     */
    private void traceViews() {
        PlayTrackPresenter presenter = getPresenter();
        if (presenter == null) {
            return;
        }
        // One map instance is built per call and shared by all bound views; ids are turned into
        // strings by concatenating with an empty string.
        Map<String, String> map = new HashMap<>();
        map.put("album_id", presenter.getAlbumId() + "");
        map.put("track_id", presenter.getTrackId() + "");

        if (playButton != null) {
            AutoTraceHelper.bindData(playButton, "", map);
        }
        if (playKidImage != null) {
            AutoTraceHelper.bindData(playKidImage, "", map);
        }
        if (nextSoundButton != null) {
            AutoTraceHelper.bindData(nextSoundButton, "", map);
        }
        if (nextSoundKidImage != null) {
            AutoTraceHelper.bindData(nextSoundKidImage, "", map);
        }
        if (preSoundButton != null) {
            AutoTraceHelper.bindData(preSoundButton, "", map);
        }
        if (preSoundKidImage != null) {
            AutoTraceHelper.bindData(preSoundKidImage, "", map);
        }
        if (nextSecondsButton != null) {
            AutoTraceHelper.bindData(nextSecondsButton, "", map);
        }

        if (preSecondsButton != null) {
            AutoTraceHelper.bindData(preSecondsButton, "", map);
        }

        if (preSecondsKidImage != null) {
            AutoTraceHelper.bindData(preSecondsKidImage, "", map);
        }
        if (nextSecondsKidImage != null) {
            AutoTraceHelper.bindData(nextSecondsKidImage, "", map);
        }

        if (playListButton != null) {
            AutoTraceHelper.bindData(playListButton, "", map);
        }
        if (playListKidImage != null) {
            AutoTraceHelper.bindData(playListKidImage, "", map);
        }

        if (purchaseButton != null) {
            AutoTraceHelper.bindData(purchaseButton, "", map);
        }
        if (albumDetailView != null) {
            AutoTraceHelper.bindData(albumDetailView, "", map);
        }

    }

    /**
     * Looks every view up again from the layout now in place, so it must run after each layout
     * rebuild before bindListeners or any view update.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void findViews() {

        playInfoContent = findViewById(R.id.ll_play_info_content);
        coverFrame = findViewById(R.id.v_frame_play_cover);
        playCatImage = (ImageView) findViewById(R.id.iv_play_cat);
        coverView = (CarCoverView) findViewById(R.id.cover);
        // statusView is found as a local variable and is never stored in a field.
        TextView statusView = (TextView) findViewById(R.id.tv_status);
        purchaseButton = (TextView) findViewById(R.id.purchase);
        titleView = (TextView) findViewById(R.id.title);
        albumDetailView = (TextView) findViewById(R.id.album_detail);
        albumDetailDivider = findViewById(R.id.iconTextView6);
        anchorDetailDivider = findViewById(R.id.iconTextView7);
        anchorDetailView = (TextView) findViewById(R.id.anchor_detail);
        curTimeView = (TextView) findViewById(R.id.cur_time);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        progressBar = (SeekBar) findViewById(R.id.progress);
        subscribeButton = (IconTextView) findViewById(R.id.subscribe);
        preSoundButton = (IconTextView) findViewById(R.id.pre_sound);
        playButton = (IconTextView) findViewById(R.id.play);
        // On narrow, small or low-resolution screens the play button gets a 10px dimension of
        // padding on every side; onPlayPause, onPlayStop and onError later set their own padding.
        if (AppConfig.isNarrowScreen || AppConfig.isSmallScreen || AppConfig.isLowResScreen) {
            int padding = ResourceUtils.getDimensionPixelSize(R.dimen.size_10px);
            playButton.setPadding(padding, padding, padding, padding);
        }
        nextSoundButton = (IconTextView) findViewById(R.id.next_sound);
        preSecondsButton = (IconTextView) findViewById(R.id.pre_seconds);
        nextSecondsButton = (IconTextView) findViewById(R.id.next_seconds);
        playListButton = (IconTextView) findViewById(R.id.play_list);
        // Runs in the middle of the lookups because initTrackList hides playListButton, which must
        // already be assigned.
        if (AppConfig.showTrackList && ScreenUtils.isLandscape()) {
            initTrackList();
        }
        subscribeKidImage = (ImageView) findViewById(R.id.subscribe_kid);
        preSecondsKidImage = (ImageView) findViewById(R.id.pre_seconds_kid);
        preSoundKidImage = (ImageView) findViewById(R.id.pre_sound_kid);
        playKidImage = (ImageView) findViewById(R.id.play_kid);
        nextSoundKidImage = (ImageView) findViewById(R.id.next_sound_kid);
        nextSecondsKidImage = (ImageView) findViewById(R.id.next_seconds_kid);
        playListKidImage = (ImageView) findViewById(R.id.play_list_kid);
        actionBarKidLayout = findViewById(R.id.layout_play_action_bar_kid);
    }

    /**
     * Hides or shows the five main transport buttons together. The favorite button does not follow
     * showAllControls: it is shown whenever card segment params are absent.
     */
    private void updateControlsVisibility(boolean showAllControls) {
        preSecondsButton.setVisibility(showAllControls ? View.VISIBLE : View.GONE);
        nextSecondsButton.setVisibility(showAllControls ? View.VISIBLE : View.GONE);
        playButton.setVisibility(showAllControls ? View.VISIBLE : View.GONE);
        setFavoriteState(!PlayTools.hasCardSegmentParams());
        preSoundButton.setVisibility(showAllControls ? View.VISIBLE : View.GONE);
        nextSoundButton.setVisibility(showAllControls ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setProgressText(String progressText, int totalTime) {
        // Passes false as the third argument, along with the text and total time.
        coverView.bindData(progressText, totalTime, false);
    }

    @Override
    public void setTitle(String title) {
        // Landscape shows the album name with a label prefix; portrait shows the bare name, since
        // %s alone adds nothing.
        if (ScreenUtils.isLandscape()) {
            albumDetailView.setText(String.format("专辑：%s", title));
        } else {
            albumDetailView.setText(String.format("%s", title));
        }
    }

    @Override
    public void setTrackTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setAlbumInfo(String anchorName, long anchorId) {
        // Same landscape-prefix rule as setTitle, applied to the anchor name. The trace data below
        // carries both the anchor name and id.
        if (ScreenUtils.isLandscape()) {
            anchorDetailView.setText(String.format("主播：%s", anchorName));
        } else {
            anchorDetailView.setText(String.format("%s", anchorName));
        }
        Map<String, String> params = new HashMap<>();
        params.put("主播名", anchorName);
        params.put("主播id", String.valueOf(anchorId));
        AutoTraceHelper.bindData(anchorDetailView, "", params);
    }

    /**
     * Chooses the purchase button state from the code passed in: 1365 hides it, 1638 shows the
     * album-purchase text and background, and 1911 shows the VIP text and background. Any other
     * value leaves the button as it was.
     */
    @Override
    public void setCurrentIndex(int purchaseState) {
        switch (purchaseState) {
            case 1365:
                purchaseButton.setVisibility(View.GONE);
                break;

            case 1638:
                purchaseButton.setVisibility(View.VISIBLE);
                purchaseButton.setText(R.string.str_purchase_album);
                purchaseButton.setBackgroundResource(R.drawable.bg_purchase_album);
                break;
            case 1911:
                purchaseButton.setVisibility(View.VISIBLE);
                purchaseButton.setText(R.string.str_purchase_vip_listen_all);
                purchaseButton.setBackgroundResource(R.drawable.bg_purchase_vip);
                break;
            default:
                break;
        }
    }


    /**
     * Toggles the album divider, when present, together with the anchor detail text.
     */
    @Override
    public void setPreviousEnabled(boolean enabled) {
        if (albumDetailDivider != null) {
            albumDetailDivider.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        anchorDetailView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the anchor divider, when present, together with the album detail text.
     */
    @Override
    public void setNextEnabled(boolean enabled) {
        if (anchorDetailDivider != null) {
            anchorDetailDivider.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        albumDetailView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoopEnabled(boolean enabled) {
        titleView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The icon shows the collected glyph when enabled is true. The trace action records the
     * opposite operation ("uncollect" when collected), which is what a tap would do. Example:
     * enabled=true gives the collected icon and action "uncollect".
     */
    @Override
    public void setShuffle(boolean enabled) {
        Map<String, String> params = new HashMap<>();
        params.put("album_id", getPresenter().getAlbumId() + "");
        params.put("track_id", getPresenter().getTrackId() + "");
        params.put("action", enabled ? "uncollect" : "collect");
        setFavoriteState(!PlayTools.hasCardSegmentParams());
        subscribeButton.setText(enabled ? R.string.car_icon_track_collected : R.string.car_icon_track_uncollected);
        AutoTraceHelper.bindData(subscribeButton, "", params);
        // The kid-mode subscribe image is updated only in landscape.
        if (ScreenUtils.isLandscape()) {
            subscribeKidImage.setImageResource(enabled ? R.drawable.ic_subscribe_kid : R.drawable.ic_unsubscribe_kid);
            AutoTraceHelper.bindData(subscribeKidImage, "", params);
        }
    }

    @Override
    public void onBackPressed() {
        // Notifies the history module after the default back handling, so the history side learns
        // the play page was left.
        super.onBackPressed();
        PlayHistoryModule.getInstance().onLeavePlayPage();
    }

    @Override
    protected PlayTrackPresenter createPresenter() {
        return new TrackPlayPresenter();
    }

    @Override
    public void onClick(View v) {
        // Every click first produces a join point and is reported to PluginAgent. It is then
        // wrapped in a PlayTrackFragmentClickAction with id 69648 and given to AspectManager's
        // around advice, which decides whether dispatchClick runs.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new PlayTrackFragmentClickAction(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Run by the click aspect through PlayTrackFragmentClickAction.
     */
    static final void dispatchClick(PlayTrackFragmentH fragment, View v, JoinPoint joinPoint) {
        // Static so the click action can reach the instance handler through the fragment reference
        // it was given.
        fragment.onControlClick(v);
    }

    /**
     * Normal and kid variants of a control share one case, so both layouts trigger the same
     * presenter action. Ids with no case fall through to the empty default.
     */
    private void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.ll_order:
                getPresenter().toggleSortOrder();
                break;
            case R.id.play_mode:
                getPresenter().togglePlayMode();
                break;
            case R.id.play: {
                getPresenter().togglePlayPause();
                break;
            }

            case R.id.purchase: {
                getPresenter().openPurchase();
                break;
            }

            // The play-list buttons open album info through the presenter rather than scrolling
            // the embedded list.
            case R.id.play_list_kid:
            case R.id.play_list: {
                getPresenter().showAlbumInfo();
                break;
            }

            case R.id.pre_seconds:
            case R.id.pre_seconds_kid: {
                getPresenter().seekBackward();
                break;
            }

            case R.id.next_seconds:
            case R.id.next_seconds_kid: {
                getPresenter().seekForward();
                break;
            }

            case R.id.album_detail: {
                getPresenter().openAlbum();
                break;
            }

            case R.id.subscribe_kid:
            case R.id.subscribe: {
                getPresenter().toggleCollect();
                break;
            }

            case R.id.anchor_detail: {
                getPresenter().openAnnouncer();
                break;
            }

            case R.id.pre_sound_kid:
            case R.id.pre_sound: {
                getPresenter().playPreviousTrack();
                break;
            }

            case R.id.next_sound_kid:
            case R.id.next_sound: {
                getPresenter().playNextTrack();
                break;
            }
            case R.id.play_kid: {
                getPresenter().togglePlayPause();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initUi(null);
        setPageTitle("正在播放");
        findViews();
        bindListeners();
        // Asks the presenter to push the full play state again, so the rebuilt views show the
        // current track, progress and buttons.
        getPresenter().refreshPlayState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPageTitle("正在播放");
        findViews();
        bindListeners();
        getPresenter().refreshPlayState();
    }

    @Override
    public String returnLogicPageTitle() {
        return "声音播放页";
    }

    /**
     * Treats its argument as an adapter position and scrolls the embedded track list there. It
     * does nothing when the list was not set up (portrait or list disabled).
     */
    @Override
    public void setDuration(int maxTime) {
        if (trackListView != null) {
            trackListView.scrollToPosition(maxTime);
        }
    }

    /**
     * Shows the sort-order control: true shows the ascending label with the inverse icon, false
     * the descending label with the positive icon. The boolean is also stored as a tag under
     * play_order_id.
     */
    @Override
    public void setPlaying(boolean isPlay) {
        if (AppConfig.showTrackList) {
            if (isPlay) {
                orderText.setText("正序");
                orderText.setTag(R.id.play_order_id, isPlay);
                orderIcon.setText(R.string.car_icon_list_order_inverse);
            } else {
                orderText.setText("倒序");
                orderText.setTag(R.id.play_order_id, isPlay);
                orderIcon.setText(R.string.car_icon_list_order_positive);
            }
        }
    }

    /**
     * Updates the label and icon only for random and list modes; any other PlayMode leaves the
     * previous display unchanged.
     */
    @Override
    public void setPlayMode(PlayMode playMode) {
        if (AppConfig.showTrackList) {
            if (playMode == PlayMode.PLAY_MODEL_RANDOM) {
                playModeText.setText("随机播放");
                playModeIcon.setText(R.string.car_icon_play_random);
            } else if (playMode == PlayMode.PLAY_MODEL_LIST) {
                playModeText.setText("顺序播放");
                playModeIcon.setText(R.string.car_icon_play_order);
            }
        }

    }

    /**
     * Page 0 replaces the list. Later pages append when non-empty. An empty later page ends
     * load-more if the adapter already has items, or shows the no-content state if it is still
     * empty. Example: adapter empty, page 0 with 10 tracks: isPlaying() is true, so
     * showNormalContent runs, then replaceData.
     */
    @Override
    public void setTrackList(List<IOTTrackFull> tracks, int purchaseState, boolean needPlay) {
        // isPlaying() reports an empty adapter, so the normal content view is restored before the
        // first tracks arrive.
        if (isPlaying()) {
            showNormalContent();
        }

        if (getPresenter().getPageIndex() == 0) {
            playListAdapter.replaceData(tracks, purchaseState, needPlay);
            playListAdapter.loadMoreComplete();
        } else {
            if (ObjectUtils.isNotEmpty(tracks)) {
                playListAdapter.appendData(tracks, purchaseState, needPlay);
                playListAdapter.loadMoreComplete();
            } else {
                if (!isPlaying()) {
                    playListAdapter.loadMoreEnd();
                } else {
                    showNoContent();
                }
            }
        }

    }

    /**
     * The third parameter sets the bar position. Example: totalDuration 300 and remainTime 120 put
     * the thumb at 120 of 300. While a drag is in progress, nothing is updated.
     */
    @Override
    public void showTrackInfo(int totalDuration, int remainTime, String curPositionStr, String allTimeStr) {
        if (isSeeking) {
            return;
        }
        progressBar.setMax(totalDuration);
        progressBar.setProgress(remainTime);
        curTimeView.setText(curPositionStr);
        totalTimeView.setText(allTimeStr);
    }

    /**
     * Switches both play controls to a spinning loading icon. The main button is also dimmed to
     * 0.4 alpha and loses its padding, so the rotation stays centred on the glyph.
     */
    @Override
    public void onPlayPause() {
        clearIconAnimations();
        if (playButton != null) {
            playButton.setText(R.string.car_icon_loading);
            playButton.setPadding(0, 0, 0, 0);
            rotateAnimation = AnimationUtils.loadAnimation(getCActivity(), R.anim.rotate_anim);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            playButton.startAnimation(rotateAnimation);
            playButton.setAlpha(0.4f);
        }
        if (playKidImage != null) {
            playKidImage.setImageResource(R.drawable.car_icon_loading);
            rotateAnimation = AnimationUtils.loadAnimation(getCActivity(), R.anim.rotate_anim);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            playKidImage.startAnimation(rotateAnimation);
        }
        // Rebinds the trace data so the controls carry the ids of the track now loading.
        traceViews();
    }

    /**
     * Restores full alpha and shows the play glyph with a small left padding. The kid image
     * switches to the play drawable.
     */
    @Override
    public void onPlayStop() {
        clearIconAnimations();
        if (playKidImage != null) {
            playKidImage.setImageResource(R.drawable.ic_track_play_kid);
        }
        if (playButton != null) {
            playButton.setAlpha(1f);
            // The padding comes from the size_4px dimension, converted to int by truncation.
            playButton.setPadding((int) AppContext.getResources().getDimension(R.dimen.size_4px), 0, 0, 0);
            playButton.setText(R.string.car_icon_track_play);
        }
        traceViews();
    }

    /**
     * Switches to the one-key group with the playlist label kept INVISIBLE, which still reserves
     * its space in the layout. This runs only when the track list feature is on, because these
     * views exist only then.
     */
    @Override
    public void onPrevious() {
        if (AppConfig.showTrackList) {
            oneKeyGroup.setVisibility(View.VISIBLE);
            playListText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts the adapter's load-more footer into its failed state, which shows the view with id
     * error.
     */
    @Override
    public void onNext() {
        playListAdapter.loadMoreFail();
    }

    /**
     * Puts the footer into its end state, which shows the no_more_data view; no further load-more
     * requests follow.
     */
    @Override
    public void onComplete() {
        playListAdapter.loadMoreEnd();
    }

    /**
     * Stops any loading spin, restores full alpha with no padding, and shows the pause glyph on
     * both the main and kid controls.
     */
    @Override
    public void onError() {
        clearIconAnimations();
        if (playButton != null) {
            playButton.setAlpha(1f);
            playButton.setPadding(0, 0, 0, 0);
            playButton.setText(R.string.car_icon_track_pause);
        }
        if (playKidImage != null) {
            playKidImage.setImageResource(R.drawable.ic_track_pause_kid);
        }
        traceViews();
    }

    /**
     * Shows the login dialog, reusing one instance across calls and attaching it to the child
     * fragment manager with no tag.
     */
    @Override
    public void onBuffering() {

        if (loginDialog == null) {
            loginDialog = LoginDialog.newEmptyInstance();
        }
        loginDialog.showAllowStateLoss(getChildFragmentManager(), null);
    }

    /**
     * The reverse of onPrevious: hides the one-key group and shows the playlist label.
     */
    @Override
    public void onSeekComplete() {
        if (AppConfig.showTrackList) {
            oneKeyGroup.setVisibility(View.GONE);
            playListText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws every row so the highlighted or playing item matches the new state; it is skipped
     * when the list was never set up.
     */
    @Override
    public void onPlayStateChanged() {
        if (playListAdapter != null) {
            playListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getContainerLayoutId() {
        // Landscape uses the horizontal layout and anything else uses the vertical one. That is
        // why findViews must run again after rotation.
        boolean isE = ScreenUtils.isLandscape();
        return isE ? R.layout.fra_play_track_horizontal : R.layout.fra_play_track_vertical;
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    /**
     * Applies kid or normal styling according to the mode value passed in. Values matching neither
     * mode change nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initUiByCarMode(int oldMode) {
        if (CarModeModule.getInstance().isKidModeValue(oldMode)) {
            // In portrait, kid styling is skipped entirely and the layout is left as it is.
            if (!ScreenUtils.isLandscape()) {
                return;
            }
            playInfoContent.setBackgroundResource(R.drawable.shape_stroke_3_radius_8_5494ff);
            playCatImage.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImage(this, playCatImage, R.drawable.child_img_play_cat);
            coverFrame.setVisibility(View.VISIBLE);
            progressBar.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.progress_play_kid));
            progressBar.setThumb(ResourceUtils.getDrawable(R.drawable.play_progress_thumb_kid));
            // Kid mode hides the normal transport buttons and play-list button and shows the kid
            // action bar, whose image buttons were bound in bindListeners.
            updateControlsVisibility(false);
            playListButton.setVisibility(View.GONE);
            actionBarKidLayout.setVisibility(View.VISIBLE);
        } else if (CarModeModule.getInstance().isNormalModeValue(oldMode)) {
            playInfoContent.setBackground(null);
            playCatImage.setVisibility(View.GONE);
            coverFrame.setVisibility(View.INVISIBLE);
            progressBar.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.progress_play));
            progressBar.setThumb(ResourceUtils.getDrawable(R.drawable.play_progress_thumb));
            updateControlsVisibility(true);
            // In normal mode the play-list button appears only when the embedded track list is
            // off, matching what initTrackList does when it is on.
            if (AppConfig.showTrackList) {
                playListButton.setVisibility(View.GONE);
            } else {
                playListButton.setVisibility(View.VISIBLE);
            }
            actionBarKidLayout.setVisibility(View.GONE);
        }

    }

    // Dims a pressed view and restores its alpha on release or cancel.
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // One listener instance serves every registered view, so this flag holds the state from
        // the latest ACTION_DOWN. It is true only if that view was at full alpha.
        boolean op = true;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // A view already dimmed by other code is left untouched, so on release it keeps
                // its alpha instead of jumping to 1.
                op = view.getAlpha() == 1f;
                if (op) {
                    view.setAlpha(0.6f);
                }


            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                    || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // Restores alpha on both UP and CANCEL, so a press that slides off the view does
                // not leave it dimmed.
                if (op) {
                    view.setAlpha(1f);
                }
            }

            // Returning false lets the view's own click handling still run after the alpha change.
            return false;
        }
    };


    /**
     * Shows or hides the favorite button and re-anchors preSecondsButton; -1 is ConstraintLayout's
     * unset value. On super-wide landscape screens the button sits right of subscribe when
     * favorites are shown and aligns to title_container when hidden. Elsewhere the left-to-left
     * constraint is cleared either way.
     */
    @Override
    public void setFavoriteState(boolean isFavorite) {
        if (subscribeButton != null) {
            if (isFavorite) {
                subscribeButton.setVisibility(View.VISIBLE);
                if (ScreenUtils.isLandscape() && AppConfig.isSuperWidthScreen) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) preSecondsButton
                            .getLayoutParams();
                    layoutParams.leftToLeft = -1;
                    layoutParams.leftToRight = R.id.subscribe;
                    preSecondsButton.setLayoutParams(layoutParams);
                } else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) preSecondsButton
                            .getLayoutParams();
                    layoutParams.leftToLeft = -1;
                    preSecondsButton.setLayoutParams(layoutParams);
                }
            } else {
                subscribeButton.setVisibility(View.GONE);
                if (ScreenUtils.isLandscape() && AppConfig.isSuperWidthScreen) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) preSecondsButton
                            .getLayoutParams();
                    layoutParams.leftToLeft = R.id.title_container;
                    preSecondsButton.setLayoutParams(layoutParams);
                } else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) preSecondsButton
                            .getLayoutParams();
                    layoutParams.leftToLeft = -1;
                    preSecondsButton.setLayoutParams(layoutParams);
                }
            }
        }
        // The kid subscribe image simply follows the same flag, with no layout change.
        if (subscribeKidImage != null) {
            subscribeKidImage.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void showAlbum(IOTAlbumFull album) {
        // Shows the album in a play dialog on the child fragment manager, so the dialog is tied to
        // this fragment's lifecycle.
        FragmentUtils.showPlayDialog(getChildFragmentManager(), album);
    }

    /**
     * The first argument becomes the bar's maximum and the second its secondary progress. Example:
     * 200 and 50 fill a quarter of the track as secondary.
     */
    @Override
    public void onProgressChanged(int currentProgress, int targetProgress) {
        progressBar.setMax(currentProgress);
        progressBar.setSecondaryProgress(targetProgress);
    }


    /**
     * Returns true when the adapter holds no tracks; setTrackList relies on this to choose between
     * the content, no-content and load-end states.
     */
    @Override
    public boolean isPlaying() {
        return ObjectUtils.isEmpty(playListAdapter.getData());
    }


}
