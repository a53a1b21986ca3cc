/*
 * Lists the lives of one category, page by page. The category id and title come from the
 * arguments. createPresenter reads the id that handleArgs stored, so the arguments must be handled
 * first. Scrolling to the end sets loadingMore and asks the presenter for the next page.
 * showLiveList then appends or replaces depending on that flag, and showNetError uses the same
 * flag to tell a failed next page from a failed first page. A tap plays the chosen live and hands
 * the whole list, the page count and the category to FragmentUtils.playLiveList.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.home.live.adapter.LiveCollectAdapter;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveCategoryPresenter;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveCategoryView;
import com.ximalaya.ting.android.car.business.module.home.live.presenter.LiveCategoryPresenterImpl;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;

import java.util.ArrayList;
import java.util.List;

/**
 * All the lives of one live category, page by page.
 */
public class LiveCategoryTypeFragment extends CommonCarFragment<LiveCategoryPresenter> implements LiveCategoryView {

    private RecyclerView recyclerView;
    private LiveCollectAdapter adapter;
    private int categoryId;
    /**
     * Pages loaded so far; a load-more result is appended, any other replaces the list.
     */
    private int pageCount;
    /**
     * True from a load-more request until its result or error arrives; it decides whether
     * showLiveList appends or replaces.
     */
    private boolean loadingMore;

    public static LiveCategoryTypeFragment newInstance(int liveCategoryId, String moduleTitle) {
        Bundle args = new Bundle();
        args.putInt("bundle_key_category_id", liveCategoryId);
        args.putString("bundle_key_title", moduleTitle);
        LiveCategoryTypeFragment fragment = new LiveCategoryTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        // A missing key yields 0, the Bundle default.
        categoryId = bundle.getInt("bundle_key_category_id");
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle(getArgsString("bundle_key_title"));
        recyclerView = findViewById(R.id.rv_live);
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        // Four columns in landscape and one in portrait, matched by the item layout chosen on the
        // next line.
        recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), ScreenUtils.isLandscape() ? 4 : 1));
        adapter = new LiveCollectAdapter(ScreenUtils.isLandscape() ? R.layout.item_new_live_h : R.layout.item_live_collect_vertical, null, 1);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> {
            // Set before the request, so the answer is treated as an extra page and not as a new
            // list.
            loadingMore = true;
            getPresenter().loadMore();
        }, recyclerView);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // A copy of what is on screen, so the list handed to the player does not change when
            // later pages are appended.
            List<IOTLive> lives = new ArrayList<>(adapter.getData());
            IOTLive live = lives.get(position);
            LiveTrackHelper.playLiveFlv(live.getName(), live.getNickName(), live.getRoomId(), live.getLiveId(),
                    live.getUid(), live.getCoverLarge());
            // pageCount tells the player how much has been loaded. For example, after the first
            // page and two load-mores it is 3.
            FragmentUtils.playLiveList(lives, position, pageCount, categoryId, true);
        });
    }

    @Override
    public void showLiveList(List<IOTLive> lives, boolean lastPage) {
        showNormalContent();
        // A null result is treated as an empty page.
        List<IOTLive> items = lives != null ? new ArrayList<>(lives) : new ArrayList<>();
        if (loadingMore) {
            adapter.addData(items);
            pageCount++;
        } else {
            // Only an empty first page shows the no-content state; an empty later page just ends
            // loading.
            if (items.isEmpty()) {
                showNoContent();
            }
            adapter.setNewData(items);
            // A fresh list counts as page 1, so the next load-more makes it 2.
            pageCount = 1;
        }
        // Cleared before the footer is updated, so the next scroll can start a new load-more.
        loadingMore = false;
        // An empty page ends loading even when lastPage is false, so the footer stops asking for
        // more.
        if (lastPage || items.isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * A failed load-more only marks the footer; a failed first page shows the network error.
     */
    @Override
    public void showNetError() {
        if (loadingMore) {
            loadingMore = false;
            // Keeps the already loaded lives on screen under the failed footer.
            showNormalContent();
            adapter.loadMoreFail();
            return;
        }
        super.showNetError();
    }

    @Override
    public void showCategories(List<IOTCategoryVo> categories) {
    }

    @Override
    public int getCategoryId() {
        return categoryId;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_live_category_type;
    }

    @Override
    public String returnLogicPageTitle() {
        return "直播分类标签页";
    }

    @Override
    protected LiveCategoryPresenter createPresenter() {
        // Passes the id read in handleArgs; if this ran before handleArgs, it would pass 0.
        return new LiveCategoryPresenterImpl(true, categoryId);
    }
}
