/*
 * Shows a list of customized rank cards, each with three cover views and an arrow. initUi creates
 * the adapter, then bindRecyclerView attaches it and calls updateLayout, which picks a layout by
 * screen orientation and attaches the click listeners. The presenter pushes data through
 * showRankItems. Tapping a card or its arrow opens the rank page for that card's tab, and tapping
 * a cover opens the album or announcer shown there.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.collect.Lists;
import com.ximalaya.ting.android.car.common.widget.decoration.GridSpaceDecoration;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.model.CusRankMultiItem;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.adapter.CusRankAdapter;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedRankPresenter;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedRankView;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRankTabVO;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;
import com.ximalaya.ting.android.car.view.RecyclerView2;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

public class CusRankFragment extends CommonCarFragment<CustomizedRankPresenter> implements CustomizedRankView {
    private RecyclerView2 recyclerView;
    private LinearLayoutManager layoutManager;
    private GridSpaceDecoration gridDecoration;
    private GridSpaceDecoration linearDecoration;
    private CusRankAdapter adapter;
    /**
     * Rank tab of each item from the latest showRankItems call, in item order; it is cleared on
     * every call, so a null or empty list leaves it empty.
     */
    private List<IOTRankTabVO> tabs = new ArrayList<>();

    /**
     * Id, type and title go into the arguments bundle under tab_id, tab_type and tab_name, which
     * Android keeps when it recreates the fragment.
     */
    public static CusRankFragment newInstance(long id, int type, String pageTitleName) {
        CusRankFragment fragment = new CusRankFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("tab_id", id);
        bundle.putInt("tab_type", type);
        bundle.putString("tab_name", pageTitleName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void handleArgs(Bundle args) {
        super.handleArgs(args);
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_common_customized_horizontal;
    }

    private void initAdapter() {
        // This horizontal manager is only the first one given to the RecyclerView in
        // bindRecyclerView; updateLayout replaces it straight away with one chosen by orientation.
        layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new CusRankAdapter(new ArrayList<>());

    }

    private void updateLayout() {
        // keep the current items while the layout manager and decorations are swapped
        List<CusRankMultiItem> datas = new ArrayList<>();
        if (adapter != null) {
            datas = adapter.getData();
            // The adapter is emptied before the layout manager changes, and the saved list is
            // handed back once the decorations are in place.
            adapter.setNewData(null);
        }

        if (ScreenUtils.isLandscape()) {
            // Landscape uses a one-span horizontal grid, so all cards sit in a single row that
            // scrolls sideways.
            recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 1, GridLayoutManager.HORIZONTAL, false));
            if (gridDecoration == null) {
                gridDecoration = new GridSpaceDecoration(
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_16px),
                        0
                );
            }

            // Removing before adding means repeated calls do not stack the same decoration on the
            // view twice.
            recyclerView.removeItemDecoration(gridDecoration);
            recyclerView.addItemDecoration(gridDecoration);

        } else {
            // Portrait uses a vertical list, with the smaller 4px and 5px spacing decoration.
            recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false));

            if (linearDecoration == null) {
                linearDecoration = new GridSpaceDecoration(
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_4px),
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_5px)
                );
            }

            recyclerView.removeItemDecoration(gridDecoration);
            recyclerView.removeItemDecoration(linearDecoration);
            recyclerView.addItemDecoration(linearDecoration);

        }

        // This is a fallback for when initAdapter has not run; the new adapter is attached to the
        // view before data is restored.
        if (adapter == null) {
            adapter = new CusRankAdapter(new ArrayList<>());
            recyclerView.setAdapter(adapter);
        }
        adapter.setNewData(datas);
        // The listeners are set on every updateLayout call, so each call replaces the previous
        // ones.
        adapter.setOnItemClickListener((adapter, v, position) -> {
            if (position <= -1 || position > adapter.getData().size()) {
                return;
            }
            CusRankMultiItem item = (CusRankMultiItem) adapter.getData().get(position);
            if (item == null) {
                return;
            }

            // The rank page gets a one-element tab list holding this card's tab, opened at index
            // 0.
            FragmentUtils.showRank(Lists.newArrayList(item.getRankTabVO()), 0, null);
        });
        adapter.setOnItemChildClickListener((adapter, v, position) -> {
            if (position <= -1 || position > adapter.getData().size()) {
                return;
            }
            CusRankMultiItem item = (CusRankMultiItem) adapter.getData().get(position);
            if (item == null) {
                return;
            }

            handleChildClick(v, item);
        });
    }


    private void bindRecyclerView() {
        recyclerView = (RecyclerView2) (findViewById(R.id.recyclerView_category));
        // The adapter must exist before this runs, because the view takes it and updateLayout then
        // restores its data and adds listeners to it.
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        updateLayout();
    }


    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // initAdapter runs first so that bindRecyclerView has a layout manager and adapter to
        // attach.
        initAdapter();
        bindRecyclerView();
    }

    @Override
    protected void refreshTenMinus() {
        // This refresh hook only asks the presenter to drop its saved state.
        getPresenter().clearSavedState();
    }

    @Override
    public String returnLogicPageTitle() {
        // Builds a three-level title: a fixed main title, a fixed subtitle for this page kind,
        // then the title returned by getPageTitle.
        TitleBuilder stringBuilder = new TitleBuilder();
        stringBuilder.setMainTitle("首页");
        stringBuilder.appendSubtitle("自定义榜单");
        stringBuilder.appendSubtitle(getPageTitle());
        return stringBuilder.build();
    }

    @Override
    public void showRankItems(List<CusRankMultiItem> items) {
        tabs.clear();
        if (items == null || items.size() == 0) {
            showNoContent();
        } else {
            for (CusRankMultiItem item : items) {
                tabs.add(item.getRankTabVO());
            }
            // The item list is shown only once an adapter exists; the tabs are collected either
            // way.
            if (adapter != null) {
                showNormalContent();
                adapter.setNewData(items);
            }

        }
    }

    @Override
    protected CustomizedRankPresenter createPresenter() {
        // The fully qualified name is needed because the imported contract type has the same
        // simple name as this implementation class.
        return new com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.presenter.CustomizedRankPresenter();
    }

    @Override
    protected boolean autoRefreshFra() {
        return true;
    }


    private void handleChildClick(View v, CusRankMultiItem item) {
        // The three covers map to entries 0, 1 and 2 of the item's album or announcer list.
        if (v.getId() == R.id.iv_cover1) {
            openAlbumOrAnnouncer(item, 0);

        } else if (v.getId() == R.id.iv_cover2) {
            openAlbumOrAnnouncer(item, 1);

        } else if (v.getId() == R.id.iv_cover3) {
            openAlbumOrAnnouncer(item, 2);
        } else if (v.getId() == R.id.car_icon_arrow) {
            FragmentUtils.showRank(Lists.newArrayList(item.getRankTabVO()), 0, null);
        }
    }


    // item type 2 is an album rank, 3 an announcer rank
    private void openAlbumOrAnnouncer(CusRankMultiItem item, int index) {
        List<IOTAlbumFull> list = item.getAlbums();
        List<IOTAnnouncer> announcers = item.getAnnouncers();

        if (item.getItemType() == 2 && list != null) {
            // For example, with two albums, a tap on the third cover gives index 2; since 2 <= 2,
            // the tap is ignored.
            if (list.size() <= index) {
                return;
            }
            FragmentUtils.showAlbumOfCategory(list.get(index).getId(), list.get(index).getPlaySource());
        } else if (item.getItemType() == 3 && announcers != null) {
            if (announcers.size() <= index) {
                return;
            }
            FragmentUtils.showAuthorAlbum(announcers.get(index).getId(), announcers.get(index).getNickname());
        }
    }

}
