/*
 * Shows one customized-album tab of the recommend screen as a scrolling list: one horizontal row
 * in landscape and a vertical list in portrait. initUi creates an empty adapter, and setupViews
 * finds the RecyclerView. configureList then picks the layout and decoration for the current
 * orientation, reattaches the adapter with any items it already held, and sets the click listener.
 * CustomizedAlbumPresenter delivers data through showCustomizedAlbums, which also stores the card
 * that the non-album item routes to.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.model.CustomizedAlbumMultiItem;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.adapter.CusAlbumAdapter;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedTabPresenter;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedTabView;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.presenter.CustomizedAlbumPresenter;
import com.ximalaya.ting.android.car.router.UriRouter;
import com.ximalaya.ting.android.car.common.widget.decoration.GridSpaceDecoration;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardSegent;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.RecyclerView2;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

public class CusAlbumFragment extends CommonCarFragment<CustomizedTabPresenter> implements CustomizedTabView {

    private LinearLayoutManager layoutManager;
    private RecyclerView2 recyclerView;
    private CusAlbumAdapter adapter;
    private GridSpaceDecoration gridDecoration;
    private GridSpaceDecoration linearDecoration;
    /**
     * Set on every showCustomizedAlbums call, even an empty one, and read by the click listener to
     * find the routing target.
     */
    public IOTCardVO cardVO;
    /**
     * Read from the "tab_name" argument in handleArgs. It is appended as custom_title to the
     * routed URI and passed as the route's title.
     */
    public String tabName;

    /**
     * Only tab_name is read back in this class; tab_id and tab_type are stored but not read here.
     */
    public static CusAlbumFragment newInstance(long tabId, int tabType, String tabName) {

        CusAlbumFragment fragment = new CusAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("tab_id", tabId);
        bundle.putInt("tab_type", tabType);
        bundle.putString("tab_name", tabName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        tabName = getArgsString("tab_name");
    }

    private void initLayoutAndAdapter() {
        // This horizontal manager is set in setupViews and then replaced at once by configureList.
        layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new CusAlbumAdapter(new ArrayList<>());
    }

    private void configureList() {

        // 获取之前的数据
        List<CustomizedAlbumMultiItem> cacheList = new ArrayList<>();
        // Takes the current items and clears the adapter so they can be set again after the layout
        // changes. When no adapter exists, the list starts empty.
        if (adapter != null) {
            cacheList = adapter.getData();
            adapter.setNewData(null);
        }

        // 设置横向或者纵向列表样式
        if (ScreenUtils.isLandscape()) {
            // A one-row grid laid out horizontally: with a span count of 1, every item sits in the
            // single row.
            recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 1, LinearLayoutManager.HORIZONTAL, false));
            // Each decoration is created once and reused, so remove-then-add never stacks a second
            // copy.
            if (gridDecoration == null) {
                gridDecoration = new GridSpaceDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.size_16px), 0);
            }
            recyclerView.removeItemDecoration(gridDecoration);
            recyclerView.addItemDecoration(gridDecoration);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false));
            if (linearDecoration == null) {
                linearDecoration = new GridSpaceDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), ResourceUtils.getDimensionPixelSize(R.dimen.size_5px));
            }
            // Both decorations are removed before the linear one is added, so the landscape
            // spacing does not stay on a portrait list.
            recyclerView.removeItemDecoration(gridDecoration);
            recyclerView.removeItemDecoration(linearDecoration);
            recyclerView.addItemDecoration(linearDecoration);
        }

        // 设置数据
        if (adapter == null) {
            adapter = new CusAlbumAdapter(new ArrayList<>());
        }
        // The adapter is attached before the cached list is set, so the items render under the new
        // layout.
        recyclerView.setAdapter(adapter);
        adapter.setNewData(cacheList);

        // 设置专辑列表点击事件
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            CustomizedAlbumMultiItem multiItem = (CustomizedAlbumMultiItem) adapter1.getData().get(position);

            // 点击专辑条目
            if (multiItem != null && multiItem.getItemType() == 1) {
                FragmentUtils.showAlbumOfCategory(multiItem.getAlbum().getId(), multiItem.getAlbum().getPlaySource());
            } else {
                if (cardVO != null && cardVO.getIOTCardSegments() != null) {
                    // Uses the first segment's router, so the card needs at least one segment. For
                    // example, a router ending "?id=5" with tabName "Kids" becomes
                    // "?id=5&custom_title=Kids".
                    UriRouter.route(((IOTCardSegent) cardVO.getIOTCardSegments().get(0)).getRouter() + "&custom_title="+tabName, tabName);
                }
            }

        });
    }

    private void setupViews() {
        recyclerView = (RecyclerView2) this.findViewById(R.id.recyclerView_category);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        configureList();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        initLayoutAndAdapter();
        setupViews();
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("首页");
        builder.appendSubtitle("自定义专辑");
        builder.appendSubtitle(getPageTitle());
        return builder.build();
    }

    @Override
    protected void refreshTenMinus() {
        getPresenter().clearSavedState();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_common_customized_horizontal;
    }

    @Override
    protected boolean autoRefreshFra() {
        return true;
    }

    @Override
    protected CustomizedTabPresenter createPresenter() {
        return new CustomizedAlbumPresenter();
    }

    @Override
    public void showCustomizedAlbums(List<CustomizedAlbumMultiItem> itemList, IOTCardVO cardVO) {
        this.cardVO = cardVO;
        // Null or empty data shows the no-content state, and the adapter keeps its previous items.
        if (itemList == null || itemList.size() == 0) {
            showNoContent();
            return;
        } else {
            // Data that arrives before initUi has created the adapter is dropped, apart from
            // cardVO.
            if (adapter != null) {
                showNormalContent();
                adapter.setNewData(itemList);
            }
        }
    }

}
