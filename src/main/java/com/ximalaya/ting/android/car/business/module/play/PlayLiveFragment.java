/*
 * Runs a car-screen live-broadcast player page. It shows the current live's cover, name, host,
 * visitor count and playing animation, plus three covers on each side for the lives before and
 * after it in the presenter's list. A presenter from createPresenter supplies that list, the
 * current index and the playback actions, and calls back updatePlayingLive, showLiveList,
 * setRefreshing, setLoadMoreEnabled and the list-state methods to refresh the widgets. When
 * AppConfig.showPlayList is set, a paged RecyclerView of lives replaces the list button, and item
 * taps and loaded pages are written into the LivePlayQueue singleton. Clicks pass through an
 * AspectJ join point, and a rotation rebuilds the views by rerunning initViews and
 * bindClickListeners.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.business.module.play.adapter.PlayLiveListAdapter;
import com.ximalaya.ting.android.car.business.module.play.contract.LivePlayListPresenter;
import com.ximalaya.ting.android.car.business.module.play.contract.LivePlayListView;
import com.ximalaya.ting.android.car.business.module.play.presenter.LivePlayPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class PlayLiveFragment extends CommonCarFragment<LivePlayListPresenter>
        implements LivePlayListView, View.OnClickListener {

    /**
     * Static join point for the execution of onClick(View). It is set once in the static
     * initializer and reused for every click.
     */
    private static JoinPoint.StaticPart joinPointSite;

    /**
     * Holds the three cover views for lives before the current one, nearest first. initViews
     * refills it and showLiveList reads it by index 0 to 2.
     */
    private List<ImageView> beforeCoverViews = new ArrayList<>();
    private List<ImageView> afterCoverViews = new ArrayList<>();
    private TextView liveListButton;
    private TextView liveNameView;
    private TextView authorNameView;
    private TextView visitorCountView;
    private CarImageView coverImage;
    private IconTextView subscribeIcon;
    private View liveBeforeLayout;
    private View liveAfterLayout;
    private ImageView liveStateImage;
    private TextView tagView;
    private AnimationDrawable liveAnimation;
    private ImageView coverShadow;
    /**
     * Set only through newInstance. initViews reads it to request loading even when nothing is
     * playing, then clears it so a rotation's rerun of initViews does not request it again.
     */
    private boolean needRefresh = false;
    private RecyclerView listView;
    private PlayLiveListAdapter liveListAdapter;
    /**
     * Last collect status passed to setLoadMoreEnabled. showLiveList resets it to false, and
     * onConfigurationChanged reapplies it to the rebuilt subscribe icon.
     */
    private boolean collected;
    /**
     * Counts the pages appended by onLiveListLoaded. Each page is saved to the queue with the
     * value before the increment, so the first page goes in with 0.
     */
    private int pageIndex;

    static {
        // Must run at class load so joinPointSite is non-null before the first onClick builds a
        // join point from it.
        ajc$preClinit();
    }

    /**
     * 初始化 onClick 的切点信息
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PlayLiveFragment.java", PlayLiveFragment.class);
        // The signature names the public onClick(View view) returning void on this class, so the
        // aspects see the call as that method's execution.
        joinPointSite = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.play.PlayLiveFragment",
                        "android.view.View", "view", "", "void"), 235);
    }

    @Override
    public int getContainerLayoutId() {
        // The orientation is read each time the layout is requested, so portrait and landscape
        // each get their own layout file.
        if (ScreenUtils.isLandscape()) {
            return R.layout.fra_play_live_horizontal;
        } else {
            return R.layout.fra_play_live_vertical;
        }
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);

        setPageTitle("直播间");
        // initViews has to run before bindClickListeners, because the listeners are set on the
        // fields that initViews assigns.
        initViews();
        bindClickListeners();
    }

    /**
     * 绑定事件处理
     */
    private void bindClickListeners() {
        liveListButton.setOnClickListener(this);
        liveAfterLayout.setOnClickListener(this);
        liveBeforeLayout.setOnClickListener(this);
        subscribeIcon.setOnClickListener(this);
        liveStateImage.setOnClickListener(this);
    }

    private void initListView() {
        listView = findViewById(R.id.listview);
        // The adapter starts with no data. The presenter's current list is set a few lines below.
        liveListAdapter = new PlayLiveListAdapter(null);
        // A grid with a single column acts as a plain vertical list.
        listView.setLayoutManager(new GridLayoutManager(getCActivity(), 1, RecyclerView.VERTICAL, false));
        liveListAdapter.bindToRecyclerView(listView);
        //初始化 列表数据
        List<IOTLive> list = getLiveList();
        liveListAdapter.setNewData(list);
        liveListAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.layout_load_live_more_footer;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.tv_loading;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.error;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.no_more_data;
            }
        });
        liveListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The old id is read before setIds overwrites it. The comparison then shows whether a
            // different live was tapped, and tapping the current live skips switchLive.
            long oldLiveID = LivePlayQueue.getInstance().getTrackId();
            // The position indexes the list captured when this listener was created.
            IOTLive iotLive = list.get(position);
            StatisticsManager.trackEvent(20092, "dialogClick", "liveRoomId",
                    String.valueOf(iotLive.getRoomId()));
            //更新数据
            LivePlayQueue.getInstance().setIds(iotLive.getLiveId(), iotLive.getUid());
            liveListAdapter.notifyDataSetChanged();
            if (oldLiveID != iotLive.getLiveId()) {
                switchLive(position);
            }
            // The queue is told the tapped position, with a null list and -1 for the other two
            // arguments.
            LivePlayQueue.getInstance().restore(null, position, -1, -1);
        });
        // 页码为 -1 时不再加载更多
        if (LivePlayQueue.getInstance().getPageNum() != -1) {
            final PlayLiveFragment playLiveFragment = this;
            liveListAdapter.setOnLoadMoreListener(() -> playLiveFragment.loadMoreLives(), listView);
        }
    }

    private void loadMoreLives() {
        // Loading the next page is delegated to the presenter's onResume2.
        getPresenter().onResume2();
    }

    public static PlayLiveFragment newInstance(boolean needRefresh) {
        PlayLiveFragment playFragment = new PlayLiveFragment();
        playFragment.setNeedRefresh(needRefresh);
        return playFragment;
    }

    private void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    private void initViews() {
        // Both lists are cleared because initViews reruns on every configuration change. Without
        // this they would grow past three, and showLiveList's indexes 0 to 2 would keep pointing
        // at the old layout's views.
        beforeCoverViews.clear();
        afterCoverViews.clear();

        coverImage = findViewById(R.id.iv_cover);
        visitorCountView = findViewById(R.id.tv_vistors);
        coverShadow = findViewById(R.id.iv_cover_shadow);
        liveNameView = findViewById(R.id.tv_live_name);
        TextView liveTitle = findViewById(R.id.tv_live_state);
        authorNameView = findViewById(R.id.tv_live_author_name);
        subscribeIcon = findViewById(R.id.ic_subscribe);
        liveBeforeLayout = findViewById(R.id.rl_live_before);
        tagView = findViewById(R.id.tv_tag);
        beforeCoverViews.add((ImageView) findViewById(R.id.iv_live_before1));
        beforeCoverViews.add((ImageView) findViewById(R.id.iv_live_before2));
        beforeCoverViews.add((ImageView) findViewById(R.id.iv_live_before3));
        liveAfterLayout = findViewById(R.id.rl_live_after);
        afterCoverViews.add((ImageView) findViewById(R.id.iv_live_after1));
        afterCoverViews.add((ImageView) findViewById(R.id.iv_live_after2));
        afterCoverViews.add((ImageView) findViewById(R.id.iv_live_after3));

        liveStateImage = findViewById(R.id.animation_live_state_on);
        // The drawable is picked by theme. The cast below needs both resources to be
        // AnimationDrawables, or it throws ClassCastException.
        liveStateImage.setImageResource(AppConfig.useBlueTheme ? R.drawable.animation_live_playing_blue : R.drawable.animation_live_playing);
        liveAnimation = (AnimationDrawable) liveStateImage.getDrawable();
        liveListButton = findViewById(R.id.iv_live_list);

        // When the inline list is shown, the button that opens the live-list dialog is hidden.
        if (AppConfig.showPlayList) {
            liveListButton.setVisibility(View.GONE);
            View vPlayList = findViewById(R.id.group_playList);
            vPlayList.setVisibility(View.VISIBLE);
            initListView();
        }

        // Runs stop, then setLoading, then release. setLoading gets true when the player is
        // playing or newInstance asked for a refresh, otherwise false.
        getPresenter().stop();
        boolean playing = PlayerModule.getInstance().isPlaying();
        getPresenter().setLoading(playing || needRefresh);
        //清除逻辑的标志位
        needRefresh = false;
        getPresenter().release();
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setPageTitle("直播间");
        initViews();
        bindClickListeners();
        // liveAnimation now belongs to the new layout, so its running state is copied from the
        // player.
        if (PlayerModule.getInstance().isPlaying()) {
            liveAnimation.start();
        } else {
            liveAnimation.stop();
        }
        setRefreshing(collected);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Base back handling runs first, then the presenter's onPause2.
        getPresenter().onPause2();
    }

    @Override
    public String returnLogicPageTitle() {
        return "直播播放页";
    }

    public void recordEvent(String s, Map<String, Object> map) {

    }

    @Override
    public void setRefreshing(boolean collected) {
        // The icon shows the current state, while the trace "action" is the opposite, the action
        // the next tap performs. For example, collected true gives the action "uncollect".
        subscribeIcon.setText(collected ? R.string.car_icon_track_collected : R.string.car_icon_track_uncollected);

        HashMap<String, String> map = new HashMap<>();

        List<IOTLive> list = getPresenter().getLiveList();
        // Trace data is bound only for a non-empty list. The presenter's page index must be below
        // the list size, or get throws.
        if (list != null && list.size() > 0) {
            IOTLive live = list.get(getPresenter().getPageIndex());

            map.put("live_id", String.valueOf(live.getLiveId()));
            map.put("room_id", String.valueOf(live.getRoomId()));
            map.put("announcer_id", String.valueOf(LivePlayQueue.getInstance().getAlbumId()));
            map.put("action", collected ? "uncollect" : "collect");
            AutoTraceHelper.bindData(subscribeIcon, "", map);
        }
    }

    /**
     * 上一个和下一个直播的封面图
     * <p>
     * 这里需要知道 对应的直播的数据
     */
    @Override
    public void showLiveList(List<IOTLive> liveList) {
        // Walks outward from the current index: step i shows index current-1-i on the before side
        // and current+1+i on the after side. With current 5 the before side gets 4, 3, 2 and the
        // after side gets 6, 7, 8. The nearest pair is drawn with a transparent overlay and the
        // farther pairs with the 60 and then the 90 colour.
        int currentIndex = getPresenter().getPageIndex();
        int tempIndex = currentIndex;
        int overlayColor;
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 1:
                    overlayColor = AppContext.getContext().getResources().getColor(R.color.color_60_1E2124);
                    break;
                case 2:
                    overlayColor = AppContext.getContext().getResources().getColor(R.color.color_90_1E2124);
                    break;
                case 0:
                default:
                    overlayColor = AppContext.getContext().getResources().getColor(R.color.transparent);
                    break;
            }
            int preIndex = --tempIndex;
            // An index outside the list, or a null entry, shows the default placeholder instead of
            // a cover URL.
            if (preIndex < 0 || preIndex >= liveList.size() || liveList.get(preIndex) == null) {
                ImageLoaderUtil.displayCircleImage(this, beforeCoverViews.get(i), R.drawable.pic_place_holder_default, overlayColor);
            } else {
                String iconUrl = liveList.get(preIndex).getCoverLarge();
                ImageLoaderUtil.displayCircleImageUrl(this, beforeCoverViews.get(i), iconUrl, R.drawable.pic_place_holder_default, overlayColor);
            }
            int nextIndex = ++currentIndex;
            if (nextIndex < 0 || nextIndex >= liveList.size() || liveList.get(nextIndex) == null) {
                ImageLoaderUtil.displayCircleImage(this, afterCoverViews.get(i), R.drawable.pic_place_holder_default, overlayColor);
            } else {
                String iconUrl = liveList.get(nextIndex).getCoverLarge();
                ImageLoaderUtil.displayCircleImageUrl(this, afterCoverViews.get(i), iconUrl, R.drawable.pic_place_holder_default, overlayColor);
            }
        }

        // Showing the list always resets the stored collect status to false.
        collected = false;
    }

    public List<IOTLive> getLiveList() {
        return getPresenter().getLiveList();
    }

    @Override
    public void updatePlayingLive(IOTLive live, int status) {
        // A null live is ignored, so the widgets keep whatever they showed before.
        if (live == null) {
            return;
        }
        String iconUrl = live.getCoverLarge();
        liveNameView.setText(live.getName());
        if (ScreenUtils.isLandscape()) {
            // Only the landscape layout gets the "主播：" prefix before the host's nickname.
            authorNameView.setText("主播：" + live.getNickName());
        } else {
            authorNameView.setText(live.getNickName());
        }

        visitorCountView.setText(String.valueOf(live.getPlayCount()));

        // An empty category leaves the previous tag text in place.
        if (!StringUtils.isEmpty(live.getCategoryName())) {
            tagView.setText(live.getCategoryName());
        }
        // Status 1 starts the animation and hides the cover shadow. Status -1 stops it and shows
        // the shadow. Any other value stops the animation and leaves the shadow as it was.
        if (status == 1) {
            liveAnimation.start();
            coverShadow.setVisibility(View.GONE);
        } else if (status == -1) {
            liveAnimation.stop();
            coverShadow.setVisibility(View.VISIBLE);
        } else {
            liveAnimation.stop();
        }
        coverImage.loadNetRes(iconUrl)
                .radius(ResourceUtils.getDimensionPixelSize(R.dimen.size_4px))
                .placeHolder(R.drawable.pic_place_holder_default).build();

        // The same live is bound as trace data to all three clickable views that control playback.
        AutoTraceHelper.bindData(liveAfterLayout, "", live);
        AutoTraceHelper.bindData(liveBeforeLayout, "", live);
        AutoTraceHelper.bindData(liveStateImage, "", live);
    }

    @Override
    public void setLoadMoreEnabled(boolean collectStatus) {
        // The status is kept in a field so a rotation can reapply it. It then updates the icon and
        // builds the isCollect trace parameters.
        collected = collectStatus;
        setRefreshing(collected);
        Map<String, Object> data = TraceManager.buildParams("isCollect",
                TraceManager.collectValue(collected));

        recordEvent("collectIcon", data);
    }

    @Override
    protected LivePlayListPresenter createPresenter() {
        return new LivePlayPresenter();
    }

    @Override
    public void notifyLiveListChanged() {
        // The adapter exists only when showPlayList built the list, so every list-state method
        // checks for null first.
        if (liveListAdapter != null) {
            liveListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showContent() {
        if (liveListAdapter != null) {
            liveListAdapter.notifyDataSetChanged();
            // Ends load-more, so the footer shows its no-more-data view.
            liveListAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showError() {
        if (liveListAdapter != null) {
            liveListAdapter.notifyDataSetChanged();
            // Marks load-more as failed, so the footer shows its error view.
            liveListAdapter.loadMoreFail();
        }
    }

    public void onLiveListLoaded(List<IOTLive> liveList, boolean isEnd) {
        // The presenter is updated first, whether or not the inline list is shown. The adapter is
        // touched only under showPlayList, where it was created.
        getPresenter().onLiveListLoaded(liveList, isEnd);
        if (AppConfig.showPlayList) {
            // A null page ends load-more without saving anything or advancing pageIndex.
            if (liveList == null) {
                liveListAdapter.loadMoreEnd();
                return;
            }
            liveListAdapter.addData(liveList);
            //保存播放列表数据
            LivePlayQueue.getInstance().restore(liveListAdapter.getData(), -1, pageIndex, -1);
            liveListAdapter.loadMoreComplete();
            pageIndex++;
            // On the last page, loadMoreEnd follows loadMoreComplete, so the footer ends on its
            // no-more-data state.
            if (isEnd) {
                Log.v("YuCollectMMM", "loadMoreEnd2");
                liveListAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void showEmpty() {
        if (liveListAdapter != null) {
            liveListAdapter.notifyDataSetChanged();
            // An empty result completes the load-more state instead of ending it.
            liveListAdapter.loadMoreComplete();
        }
    }

    public void switchLive(int index) {
        // The new index is selected on the presenter, then the old playback is stopped and
        // released before loading is requested.
        getPresenter().getLiveIndex(index);
        getPresenter().stop();
        getPresenter().release();
        getPresenter().setLoading(true);
    }

    static final void handleClick(PlayLiveFragment inst, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.animation_live_state_on:
                // For a live reported by PlayTools.isLiveFlv, the state image toggles between
                // pause and play. Otherwise it asks the presenter to load.
                if (PlayTools.isLiveFlv()) {
                    if (PlayTools.isPlaying()) {
                        PlayTools.pause();
                        break;
                    }
                    PlayTools.play();
                    break;
                }
                inst.getPresenter().setLoading(true);
                break;
            case R.id.ic_subscribe:
                // Without a login, a login dialog opens and the presenter is not called.
                if (!ModuleRegistry.getModule(LoginService.class).isLogin()) {
                    FragmentUtils.showLoginDialog(inst.getChildFragmentManager());
                    return;
                }
                inst.getPresenter().play();
                break;
            case R.id.iv_live_list:
                // The dialog receives the presenter's total count.
                FragmentUtils.showLiveDialog(inst, inst.getPresenter().getTotalCount());
                break;
            case R.id.rl_live_after:
                // The after and before layouts call clearSavedState and clearReferences on the
                // presenter, respectively.
                inst.getPresenter().clearSavedState();
                break;
            case R.id.rl_live_before:
                inst.getPresenter().clearReferences();
                break;
            default:
                break;
        }
    }

    /**
     * 点击事件先交给埋点切面，再经环绕切面分发到 handleClick
     */
    @Override
    public void onClick(View view) {
        // The join point carries this fragment as both this and target, with the view as its
        // argument. PluginAgent receives it first, and then AspectManager's aroundClick gets a
        // closure holding the fragment, the view and the join point, in that order.
        JoinPoint joinPoint = Factory.makeJP(joinPointSite, this, this, view);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new PlayLiveFragmentClickAction(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
