/*
 * Shows the lives of the anchors the user follows, laid out for the current orientation.
 * setupRecyclerView runs from initUi and again on each configuration change, moving the current
 * items into a new adapter with the layout of the new orientation. The presenter pushes results
 * into showDynamicLives or showLoadError. Both of these show the login prompt when the model
 * reports that no one is logged in. Two event types, handled on the main thread, call reloadData
 * so the list follows follow changes made on other pages.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.home.live.adapter.LiveCollectAdapter;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveListPresenter;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveListView;
import com.ximalaya.ting.android.car.business.module.home.live.presenter.LiveListPresenterImpl;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The "关注" tab of the live page: the lives of the anchors the user follows. It reloads whenever a
 * follow changes elsewhere.
 */
public class LiveCollectFragment extends CommonCarFragment<LiveListPresenter> implements LiveListView {

    private RecyclerView recyclerView;
    private LiveCollectAdapter adapter;

    public static LiveCollectFragment newInstance() {
        Bundle args = new Bundle();
        LiveCollectFragment fragment = new LiveCollectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        recyclerView = findViewById(R.id.rv_live);
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        setupRecyclerView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Keeps the items shown before rotation; on the first call there is no adapter yet, so
        // this is null.
        List<IOTLive> data = adapter != null ? adapter.getData() : null;
        // Layout style 1 shows the live state of each followed anchor.
        adapter = new LiveCollectAdapter(ScreenUtils.isLandscape() ? R.layout.item_new_live_h : R.layout.item_live_collect_vertical, data, 1);
        // Landscape uses two rows that scroll sideways; portrait uses one vertical column.
        recyclerView.setLayoutManager(ScreenUtils.isLandscape()
                ? new GridLayoutManager(getCActivity(), 2, RecyclerView.HORIZONTAL, false)
                : new LinearLayoutManager(getCActivity()));
        recyclerView.setAdapter(adapter);
        // The click listener belongs to the adapter, so it has to be set again on every new one.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            List<IOTLive> lives = new ArrayList<>(adapter.getData());
            IOTLive live = lives.get(position);
            LiveTrackHelper.playLiveFlv(live.getName(), live.getNickName(), live.getRoomId(), live.getLiveId(),
                    live.getUid(), live.getCoverLarge());
            // Passes page count 1 and category id -1, unlike the category pages, which pass their
            // own counts and ids.
            FragmentUtils.playLiveList(lives, position, 1, -1, true);
        });
    }

    @Override
    public void showDynamicLives(List<IOTLive> lives) {
        if (ObjectUtils.isEmpty(lives)) {
            // Clears items left from an earlier result before the empty state shows.
            adapter.setNewData(null);
            showEmptyState();
            return;
        }
        showNormalContent();
        adapter.setNewData(new ArrayList<>(lives));
        adapter.loadMoreEnd();
    }

    @Override
    public void showLoadError() {
        // When logged out, a failed load shows the login prompt instead of a network error.
        if (!getPresenter().getModel().isLoggedIn()) {
            showNoLogin();
        } else {
            showNetError();
        }
    }

    private void showEmptyState() {
        if (!getPresenter().getModel().isLoggedIn()) {
            showNoLogin();
        } else {
            showNoContent("关注的主播暂未开播");
        }
    }

    @Override
    public void updatePlayState() {
        // Null until initUi has built the adapter.
        if (adapter != null) {
            // Rebinds every row so each item is drawn again against the player's current state.
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChanged(CollectChangedEvent event) {
        // Both events lead to the same full reload.
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveCollectChanged(LiveCollectChangedEvent event) {
        reloadData();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_live_list;
    }

    @Override
    public String returnLogicPageTitle() {
        return "直播关注页";
    }

    @Override
    protected LiveListPresenter createPresenter() {
        return new LiveListPresenterImpl();
    }

    /**
     * Posted when the user follows or unfollows an anchor from the play bar.
     */
    public static class CollectChangedEvent {
    }

    /**
     * Posted when the user follows or unfollows an anchor on the live player page.
     */
    public static class LiveCollectChangedEvent {
    }
}
