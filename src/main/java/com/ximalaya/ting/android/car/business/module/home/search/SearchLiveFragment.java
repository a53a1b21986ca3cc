/*
 * Shows the live-stream results of one search word as a paged grid. The word travels in the
 * fragment arguments, and showLiveResults takes each page of results, either replacing the list or
 * appending to it. The adapter's load-more hook calls the presenter when the user reaches the
 * bottom. Tapping a row hands a snapshot of every loaded live to the live player, starting at the
 * tapped one.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.home.search.adapter.SearchLiveAdapter;
import com.ximalaya.ting.android.car.business.module.home.search.contract.LiveSearchPresenter;
import com.ximalaya.ting.android.car.business.module.home.search.contract.LiveSearchView;
import com.ximalaya.ting.android.car.business.module.home.search.presenter.SearchLivePresenter;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;

import java.util.ArrayList;
import java.util.List;

/**
 * The "直播" result tab: one page after another of the lives found for the search word.
 */
public class SearchLiveFragment extends CommonCarFragment<LiveSearchPresenter> implements LiveSearchView {

    /**
     * Built in initUi; showLiveResults uses it without a check, so results must not be delivered
     * before initUi has run.
     */
    private SearchLiveAdapter adapter;

    /**
     * The word is stored under "bundle_key_search_word", the same key the other search tabs use.
     */
    public static SearchLiveFragment newInstance(String searchWord) {
        Bundle args = new Bundle();
        args.putString("bundle_key_search_word", searchWord);
        SearchLiveFragment fragment = new SearchLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.rv_search_result);
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        // Four columns in landscape, one in portrait.
        recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), ScreenUtils.isLandscape() ? 4 : 1));
        adapter = new SearchLiveAdapter(null);
        recyclerView.setAdapter(adapter);
        // The adapter fires this when the user reaches the bottom while loading more is still
        // open; loadMoreEnd in showLiveResults closes it.
        adapter.setOnLoadMoreListener(() -> getPresenter().clearSavedState(), recyclerView);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The copy fixes the play list as it is now, so rows appended by a later page do not
            // change the list handed to the player.
            List<IOTLive> lives = new ArrayList<>(adapter.getData());
            IOTLive live = lives.get(position);
            LiveTrackHelper.playLiveFlv(live.getName(), live.getNickName(), live.getRoomId(), live.getLiveId(),
                    live.getUid(), live.getCoverLarge());
            FragmentUtils.playLiveList(lives, position, 1, -1, true);
        });
    }

    /**
     * append: a later page; failed: that later page did not load; hasMore: another page follows.
     */
    @Override
    public void showLiveResults(List<IOTLive> list, boolean append, boolean failed, boolean hasMore) {
        // A failed later page marks the footer as failed and keeps the rows already shown.
        if (failed) {
            adapter.loadMoreFail();
            return;
        }
        showNormalContent();
        // A null list counts as empty.
        List<IOTLive> items = list != null ? new ArrayList<>(list) : new ArrayList<>();
        if (append) {
            adapter.addData(items);
        } else {
            // Only a first page can switch to the empty state; an empty later page just adds
            // nothing. The list is still replaced, so rows of an earlier search are cleared.
            if (items.isEmpty()) {
                showNoSearchContent();
            }
            adapter.setNewData(items);
        }
        // A first page of 20 with hasMore true leaves loading open; with false the end footer
        // shows and no further page is requested.
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_search_result;
    }

    @Override
    public String returnLogicPageTitle() {
        return "搜索直播结果页";
    }

    @Override
    protected LiveSearchPresenter createPresenter() {
        return new SearchLivePresenter();
    }
}
