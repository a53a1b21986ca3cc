/*
 * Pop-up dialog that lists live rooms in a single column with paged loading. The rows come from an
 * attached PlayLiveFragment or, without one, from the LivePlayQueue singleton. Tapping a row
 * writes its ids to the queue, then either asks the fragment to switch live or starts FLV playback
 * directly. Further pages are requested through a LiveCategoryPresenter, and onLiveListLoaded
 * appends each delivered page, writes the whole list and a page counter back to the queue, and
 * advances that counter.
 */
package com.ximalaya.ting.android.car.business.module.play.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.play.PlayLiveFragment;
import com.ximalaya.ting.android.car.business.module.play.adapter.PlayLiveListAdapter;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayDataListener;
import com.ximalaya.ting.android.car.business.module.play.presenter.LiveCategoryPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import aspect.AspectManager;

public class PlayLiveListDialog extends BasePopDialog implements PlayDataListener, View.OnClickListener {

    /**
     * Static description of the onClick execution, built once by initClickPoint when the class
     * loads; each click turns it into a join point for the current view.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        PlayLiveListDialog.initClickPoint();
    }

    /**
     * Optional source of the rows and target of item clicks. setupList reads it, so it only
     * changes the list if it is set before init runs. While it is null, the dialog works directly
     * on LivePlayQueue.
     */
    private PlayLiveFragment liveFragment;
    private PlayLiveListAdapter adapter;
    /**
     * Page counter passed to LivePlayQueue.restore. It starts at 1 or at the constructor's
     * pageNum, is replaced by the queue position when no fragment is attached, and goes up by one
     * after each delivered page.
     */
    private int currentPosition = 1;
    /**
     * Created in initLayouts with the queue's page number and released in dismiss.
     */
    private LiveCategoryPresenter presenter;
    /**
     * Both sets are cloned from the two layout files up front, so a rotation can re-constrain the
     * existing views instead of inflating them again.
     */
    private ConstraintSet horizontalLayout;
    private ConstraintSet verticalLayout;

    public PlayLiveListDialog setLiveFragment(PlayLiveFragment fragment) {
        liveFragment = fragment;
        return this;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public PlayLiveListDialog(Activity activity) {
        super(activity, R.style.warming_dialog_normal_style);
    }

    public PlayLiveListDialog(Activity activity, int pageNum) {
        super(activity, R.style.warming_dialog_normal_style);
        this.currentPosition = pageNum;
    }

    private ConstraintLayout contentLayout;
    private ConstraintLayout rootLayout;

    private TextView closeView;
    private RecyclerView recyclerView;

    private static void initClickPoint() {
        Factory joinPointFactory = new Factory("PlayLiveListDialog.java", PlayLiveListDialog.class);
        clickJoinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.play.dialog.PlayLiveListDialog", "android.view.View", "view", "", "void"), 199);
    }

    /**
     * Runs before findViews; the presenter receives this dialog as its view.
     */
    private void initLayouts() {
        int pageNum = LivePlayQueue.getInstance().getPageNum();
        presenter = new LiveCategoryPresenter(pageNum);
        presenter.setView(this);
        horizontalLayout = new ConstraintSet();
        verticalLayout = new ConstraintSet();
        horizontalLayout.clone(mActivity, R.layout.fra_play_live_list_horizontal);
        verticalLayout.clone(mActivity, R.layout.fra_play_live_list_vertical);
    }

    private void setupList() {
        rootLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // A span count of 1 makes the grid a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1, RecyclerView.VERTICAL, false));
        adapter = new PlayLiveListAdapter(null);
        recyclerView.setAdapter(adapter);
        // With a fragment attached, the rows mirror its list; otherwise both the rows and the
        // starting page counter come from the shared queue.
        if (liveFragment != null) {
            List<IOTLive> lives = liveFragment.getLiveList();
            adapter.setNewData(lives);
        } else {
            currentPosition = LivePlayQueue.getInstance().getPosition();
            adapter.setNewData(LivePlayQueue.getInstance().getLives());
        }

        adapter.setLoadMoreView(new LoadMoreView() {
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
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // The playing id is read before setIds, so it still holds the previous live. For
            // example, tapping the row that is already playing leaves trackId equal to its live
            // id, and the fragment is not asked to switch.
            long trackId = LivePlayQueue.getInstance().getTrackId();
            IOTLive data = (IOTLive) adapter.getData().get(position);
            StatisticsManager.trackEvent(20092, "dialogClick", "liveRoomId", String.valueOf(data.getRoomId()));
            LivePlayQueue.getInstance().setIds(data.getLiveId(), data.getUid());
            // Redraws every row so the list reflects the ids just written to the queue.
            adapter.notifyDataSetChanged();
            if (liveFragment != null) {
                if (trackId != data.getLiveId()) {
                    liveFragment.switchLive(position);
                }
            } else {
                // Without a fragment, the dialog starts the stream itself from the row's name,
                // nick name, room id, live id, uid and large cover.
                LiveTrackHelper.playLiveFlv(data.getName(), data.getNickName(), data.getRoomId(), data.getLiveId(), data.getUid(), data.getCoverLarge());
            }
            // Runs on both paths and stores the clicked position in the queue; the list argument
            // is null and the other two are -1.
            LivePlayQueue.getInstance().restore(null, position, -1, -1);

        });

        // Paging is only wired when the queue reports a page number other than -1; otherwise the
        // list never asks for more.
        if (LivePlayQueue.getInstance().getPageNum() != -1) {
            adapter.setOnLoadMoreListener(
                    this::loadMoreData
                    , recyclerView);
        }

    }

    private void findViews() {
        rootLayout = (ConstraintLayout) findViewById(R.id.root);
        contentLayout = (ConstraintLayout) findViewById(R.id.content_container);

        closeView = (TextView) findViewById(R.id.tv_close);
        recyclerView = (RecyclerView) findViewById(R.id.listview);
    }

    /**
     * Load-more callback of the adapter; it only asks the presenter to reload.
     */
    private void loadMoreData() {
        presenter.reload();
    }

    public void refreshList() {
        // The adapter exists only after setupList, so an earlier call does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        // Picked when the view is inflated; later rotations are handled by the constraint sets in
        // onConfigurationChange.
        return ScreenUtils.isLandscape() ? R.layout.fra_play_live_list_horizontal : R.layout.fra_play_live_list_vertical;
    }

    @Override
    protected void init(Activity activity) {
        super.init(activity);
        // The order matters: the presenter and constraint sets come first, then the views are
        // looked up, and setupList needs those views to be non-null.
        initLayouts();
        findViews();
        setupList();
    }

    // The click is routed through the tracing agent and the click aspect; the handling itself is in handleClick.
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager aspectManager = AspectManager.aspectOf();
        Object[] objects = new Object[]{this, view, joinPoint};
        aspectManager.aroundClick(new PlayLiveListClickInvocation(objects).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(PlayLiveListDialog dialog, View view, JoinPoint joinPoint) {
        int id = view.getId();
        // Both the backdrop root and the close text dismiss; any other id is ignored.
        if (id == R.id.root || id == R.id.tv_close) {
            dialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        presenter.release();
    }

    @Override
    public void onConfigurationChange() {
        super.onConfigurationChange();
        // Reapplies the constraint set for the new orientation to the root view and swaps the
        // panel background to match, keeping the existing views and adapter.
        if (ScreenUtils.isLandscape()) {
            horizontalLayout.applyTo(((ConstraintLayout) mRootView));
            contentLayout.setBackgroundResource(R.drawable.shape_radius_16px_color_1e2124);
        } else {
            verticalLayout.applyTo(((ConstraintLayout) mRootView));
            contentLayout.setBackgroundResource(R.drawable.bg_color_1e2124_upper);
        }

    }

    public void onLiveListLoaded(List<IOTLive> data, boolean isLoadMore) {
        // A null page ends load-more at once and leaves the counter and the queue untouched.
        if (data == null) {
            adapter.loadMoreEnd();
            return;
        }
        if (liveFragment != null) {
            // The fragment is always told false here, whatever isLoadMore says.
            liveFragment.onLiveListLoaded(data, false);
        }
        adapter.addData(data);
        // The whole adapter list, not just the new page, goes back to the queue with the counter
        // as it was before this page. For example, with currentPosition 1 the queue gets 1 and the
        // counter then becomes 2.
        LivePlayQueue.getInstance().restore(adapter.getData(), -1, currentPosition, -1);
        adapter.loadMoreComplete();
        // A non-null empty page still advances the counter.
        currentPosition++;
        // A true flag closes paging right after this page has been added, so the adapter requests
        // no further pages.
        if (isLoadMore) {
            Log.v("DevCollectMMM", "loadMoreEnd2");
            adapter.loadMoreEnd();
        }
    }

}
