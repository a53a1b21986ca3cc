/*
 * Shows either track or anchor search results, chosen by the int under "bundle_key_type": 1 means
 * tracks and any other value anchors. handleArgs must set that type before initUi builds the
 * matching adapter, grid and click action. Pages of either kind arrive through showTrackResults or
 * showAnnouncerResults and share one display path in showResults. The same type also picks the
 * presenter call made on load-more and the page title returned by returnLogicPageTitle.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.home.search.adapter.SearchAnchorAdapterH;
import com.ximalaya.ting.android.car.business.module.home.search.adapter.SearchTrackResultAdapterH;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchResultPresenter;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchResultView;
import com.ximalaya.ting.android.car.business.module.home.search.presenter.SearchDetailPresenter;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The "声音" (type 1) or "主播" (type 2) result tab: one page after another of the tracks or anchors
 * found for the search word.
 */
public class SearchResultFragment extends CommonCarFragment<SearchResultPresenter> implements SearchResultView {

    /**
     * Declared as the common base so one field can hold either the track or the anchor adapter.
     */
    private XmCarBaseAdapter adapter;
    private int searchType;

    /**
     * searchType should be 1 for tracks or 2 for anchors, the values SearchTabs passes.
     */
    public static SearchResultFragment newInstance(String searchWord, int searchType) {
        Bundle args = new Bundle();
        args.putString("bundle_key_search_word", searchWord);
        args.putInt("bundle_key_type", searchType);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        // A missing key reads as 0, which the rest of the class treats as anchors.
        searchType = bundle.getInt("bundle_key_type");
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.rv_search_result);
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        if (searchType == 1) {
            SearchTrackResultAdapterH trackAdapter = new SearchTrackResultAdapterH(null);
            // A track opens the page of its album that holds it.
            trackAdapter.setOnItemClickListener((baseQuickAdapter, view, position) ->
                    IotDataUtils.openAlbumOfTrack(trackAdapter.getItem(position)));
            adapter = trackAdapter;
            // Two track columns in landscape, one in portrait.
            recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), ScreenUtils.isLandscape() ? 2 : 1));
        } else {
            SearchAnchorAdapterH anchorAdapter = new SearchAnchorAdapterH(null);
            anchorAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                IOTAnnouncer announcer = anchorAdapter.getItem(position);
                // Opens the anchor's album page from its id and nickname.
                FragmentUtils.showAuthorAlbum(announcer.getId(), announcer.getNickname());
            });
            adapter = anchorAdapter;
            // Anchors get four columns in landscape and two in portrait.
            recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), ScreenUtils.isLandscape() ? 4 : 2));
        }
        recyclerView.setAdapter(adapter);
        // Both loads go through the presenter's next page: clearReferences for tracks,
        // clearSavedState for anchors.
        adapter.setOnLoadMoreListener(() -> {
            if (searchType == 1) {
                getPresenter().clearReferences();
            } else {
                getPresenter().clearSavedState();
            }
        }, recyclerView);
    }

    @Override
    public void showTrackResults(List<IOTTrackFull> list, boolean append, boolean failed, boolean hasMore) {
        // Both result kinds share one adapter field, so they are routed through the same untyped
        // handler.
        showResults(list, append, failed, hasMore);
    }

    @Override
    public void showAnnouncerResults(List<IOTAnnouncer> list, boolean append, boolean failed, boolean hasMore) {
        showResults(list, append, failed, hasMore);
    }

    /**
     * append: a later page; failed: that later page did not load; hasMore: another page follows.
     */
    private void showResults(List list, boolean append, boolean failed, boolean hasMore) {
        // A failed later page shows the failed footer and keeps the rows already loaded.
        if (failed) {
            adapter.loadMoreFail();
            return;
        }
        showNormalContent();
        // A null list is treated as empty.
        List items = list != null ? new ArrayList(list) : new ArrayList();
        if (append) {
            adapter.addData(items);
        } else {
            // Only an empty first page shows the empty state; the list is still replaced so
            // earlier rows go away.
            if (items.isEmpty()) {
                showNoSearchContent();
            }
            adapter.setNewData(items);
        }
        // hasMore true keeps load-more open for the next page; false ends it and shows the end
        // footer.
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
        // Any type other than 1 reports the anchor title.
        return searchType == 1 ? "搜索声音结果页" : "搜索主播结果页";
    }

    @Override
    protected SearchResultPresenter createPresenter() {
        return new SearchDetailPresenter();
    }
}
