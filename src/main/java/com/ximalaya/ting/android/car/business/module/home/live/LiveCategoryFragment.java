/*
 * Shows every live category in a grid and hands each tap to the presenter. The presenter, built
 * with a false flag and no category id, pushes the categories into showCategories. An empty or
 * null list shows the no-content state; otherwise the adapter gets a copy of the list and its
 * load-more footer is closed at once. The live-list callbacks of the shared view contract do
 * nothing here, and getCategoryId reports 0.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.home.live.adapter.LiveCategoryAdapter;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveCategoryPresenter;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveCategoryView;
import com.ximalaya.ting.android.car.business.module.home.live.presenter.LiveCategoryPresenterImpl;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;

import java.util.ArrayList;
import java.util.List;

/**
 * The "全部" tab of the live page: every live category; a tap opens that category's lives.
 */
public class LiveCategoryFragment extends CommonCarFragment<LiveCategoryPresenter> implements LiveCategoryView {

    private RecyclerView recyclerView;
    private LiveCategoryAdapter adapter;

    public static LiveCategoryFragment newInstance() {
        Bundle args = new Bundle();
        LiveCategoryFragment fragment = new LiveCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        recyclerView = findViewById(R.id.rv_live);
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        // Five columns in landscape and three in portrait; the count is fixed when the UI is built
        // and is not changed afterwards.
        recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), ScreenUtils.isLandscape() ? 5 : 3));
        // Starts with no data; showCategories fills it.
        adapter = new LiveCategoryAdapter(R.layout.item_live_category, null);
        recyclerView.setAdapter(adapter);
        // Passes the adapter's current list together with the position, so the presenter picks the
        // category from the same data that is on screen.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) ->
                getPresenter().openCategory(adapter.getData(), position));
    }

    @Override
    public void showCategories(List<IOTCategoryVo> categories) {
        if (ObjectUtils.isEmpty(categories)) {
            showNoContent();
            return;
        }
        showNormalContent();
        // A copy, so later changes to the caller's list do not reach the adapter.
        adapter.setNewData(new ArrayList<>(categories));
        // No further page is requested here, so the footer is closed right after the data is set.
        adapter.loadMoreEnd();
    }

    @Override
    public void showLiveList(List<IOTLive> lives, boolean lastPage) {
    }

    @Override
    public int getCategoryId() {
        // No single category backs this page, so it reports 0.
        return 0;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_live_list;
    }

    @Override
    public String returnLogicPageTitle() {
        return "直播全部分类页";
    }

    @Override
    protected LiveCategoryPresenter createPresenter() {
        // Unlike the single-category page, this page passes false and no category id.
        return new LiveCategoryPresenterImpl(false);
    }
}
