/*
 * Shows the lives of one category, plus a "more" cell marked by item type 2. The category id and
 * name come from the arguments. The id goes to the presenter, and both go to the full-category
 * page when the more cell is tapped. setupRecyclerView runs from initUi and on each configuration
 * change, switching between a horizontal two-row grid adapter and a vertical list adapter while
 * keeping the current items. showRecommendItems replaces the items in one step.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.home.live.adapter.LiveRecommendAdapterH;
import com.ximalaya.ting.android.car.business.module.home.live.adapter.LiveRecommendAdapterV;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveRecommendPresenter;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveRecommendView;
import com.ximalaya.ting.android.car.business.module.home.live.presenter.LiveRecommendPresenterImpl;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.LiveRecommendMulityItem;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One live category tab: up to ten of its lives and, when it has more, a "more" cell that opens
 * the whole category.
 */
public class LiveRecommendFragment extends CommonCarFragment<LiveRecommendPresenter> implements LiveRecommendView {

    private RecyclerView recyclerView;
    private XmCarBaseMultiItemAdapter<LiveRecommendMulityItem, BaseViewHolder> adapter;
    private int categoryId;
    private String categoryName;

    public static LiveRecommendFragment newInstance(int categoryId, String categoryName) {
        Bundle args = new Bundle();
        args.putInt("bundle_key_category_id", categoryId);
        args.putString("bundle_key_category_name", categoryName);
        LiveRecommendFragment fragment = new LiveRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        categoryId = bundle.getInt("bundle_key_category_id");
        categoryName = bundle.getString("bundle_key_category_name");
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
        // Carries the items across a rotation; null on the first call.
        List<LiveRecommendMulityItem> data = adapter != null ? adapter.getData() : null;
        if (ScreenUtils.isLandscape()) {
            // Two rows scrolling sideways; the "more" cell takes a whole column.
            adapter = new LiveRecommendAdapterH(data);
            recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), 2, RecyclerView.HORIZONTAL, false));
            // Reads the adapter's data each time a span is measured, so the lookup follows later
            // setNewData calls.
            adapter.setSpanSizeLookup((gridLayoutManager, i) -> adapter.getData().get(i).getItemType() == 2 ? 2 : 1);
        } else {
            adapter = new LiveRecommendAdapterV(data);
            recyclerView.setLayoutManager(new LinearLayoutManager(getCActivity()));
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Type 2 is the more cell; it opens the full category instead of playing.
            if (adapter.getItemViewType(position) == 2) {
                FragmentUtils.showLiveCategory(categoryId, categoryName);
                return;
            }
            // The trailing "more" cell carries no live.
            List<LiveRecommendMulityItem> items = adapter.getData();
            // The position indexes this list directly. That holds only while the more cell, when
            // present, is the last item.
            List<IOTLive> lives = LiveTrackHelper.extractLives(getPresenter().hasMore() ? items.subList(0, items.size() - 1) : items);
            IOTLive live = lives.get(position);
            LiveTrackHelper.playLiveFlv(live.getName(), live.getNickName(), live.getRoomId(), live.getLiveId(),
                    live.getUid(), live.getCoverLarge());
            // The player gets this category's lives as its list, counted as one loaded page.
            FragmentUtils.playLiveList(lives, position, 1, categoryId, true);
        });
    }

    @Override
    public void showRecommendItems(List<LiveRecommendMulityItem> items, boolean lastPage) {
        // An empty result shows no content and leaves the adapter's items as they were.
        if (ObjectUtils.isEmpty(items)) {
            showNoContent();
            return;
        }
        showNormalContent();
        adapter.setNewData(new ArrayList<>(items));
        // No further page is requested here, so the load-more footer is closed.
        adapter.loadMoreEnd();
    }

    @Override
    public void updatePlayState() {
        // Null until initUi has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_live_list;
    }

    @Override
    public String returnLogicPageTitle() {
        return "直播分类推荐页";
    }

    @Override
    protected LiveRecommendPresenter createPresenter() {
        // Uses the id stored in handleArgs, so the arguments must be handled first.
        return new LiveRecommendPresenterImpl(categoryId);
    }
}
