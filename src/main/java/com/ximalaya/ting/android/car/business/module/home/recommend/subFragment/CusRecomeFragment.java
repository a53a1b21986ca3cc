/*
 * Shows the customized recommend tab as one RecyclerView holding four item types. initUi builds
 * the adapter, binds the list with a layout chosen by orientation and installs click listeners,
 * and onConfigurationChanged repeats the binding and the listeners. The presenter delivers items
 * through showRecommendItems and a tab result through showTab, which this fragment stores and
 * passes back to the presenter each time it becomes visible. Depending on type and router data, a
 * click asks the presenter to select a tab or load a recommendation, follows a router string, or
 * opens an album, rank or announcer page. refreshPlayState redraws the old and new playing rows.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.collect.Lists;
import com.ximalaya.ting.android.car.common.widget.decoration.GridSpaceDecoration;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.business.model.CustomizedRecomeMultiItem;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.adapter.CusRecommendAdapter;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedRecommendPresenter;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedRecommendView;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;
import com.ximalaya.ting.android.car.router.UriRouter;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;
import com.ximalaya.ting.android.car.view.RecyclerView2;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义推荐
 */
public class CusRecomeFragment extends CommonCarFragment<CustomizedRecommendPresenter> implements CustomizedRecommendView {
    private RecyclerView2 recyclerView;
    private LinearLayoutManager layoutManager;
    private GridSpaceDecoration gridDecoration;
    private GridSpaceDecoration linearDecoration;
    private CusRecommendAdapter adapter;
    /**
     * Set only by showTab and read in onSupportVisible; it stays null until the presenter calls
     * showTab.
     */
    public IOTCustomizedTabResult tabResult;

    /**
     * Stores the tab id and type in the arguments bundle, which Android keeps across recreation;
     * unlike the rank page, no title is stored.
     */
    public static CusRecomeFragment newInstance(long id, int type) {
        CusRecomeFragment fragment = new CusRecomeFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("tab_id", id);
        bundle.putInt("tab_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_common_customized_horizontal;
    }

    // router type 3 is handled by the presenter, router type 1 plays the card
    private void onPlayClick(int position) {
        // Any router type other than 1 or 3 makes this click do nothing.
        if (adapter.getRouterTypeAt(position) == 3) {
            getPresenter().selectTab(adapter.getRouterAt(position));
        } else if (adapter.getRouterTypeAt(position) == 1) {
            playCard(position);
        }
    }

    private void onCardClick(int position) {
        // One-key-play cards start playback straight away; other cards follow their router string,
        // and this page's title is passed along with it.
        if (adapter.isOneKeyPlayAt(position)) {
            playCard(position);
        } else {
            String router = adapter.getRouterAt(position);
            // A card with an empty router string does nothing when clicked.
            if (!StringUtils.isEmpty(router)) {
                UriRouter.route(router, returnLogicPageTitle());
            }
        }
    }

    private void playCard(int position) {
        // Playback is requested by card id, segment id and algorithm type, which the presenter
        // receives as logicModuleId and clusterId along with the position.
        long cardId = adapter.getData().get(position).getIOTCardVO().getId();
        long logicModuleId = adapter.getSegmentIdAt(position);
        long clusterId = adapter.getAlgorithmTypeAt(position);
        if (ObjectUtils.isNotEmpty(getPresenter())) {
            getPresenter().loadRecommend(position, cardId, logicModuleId, clusterId);
        }
    }

    private void initAdapter() {
        // This horizontal manager is set first in bindRecyclerView and then replaced by
        // updateLayout according to orientation.
        layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new CusRecommendAdapter(new ArrayList<>());

    }

    private void setListeners() {
        adapter.setOnItemClickListener((adapter1, v, position) -> {
            if (position <= -1 || position > adapter1.getData().size()) {
                return;
            }
            CustomizedRecomeMultiItem item = (CustomizedRecomeMultiItem) adapter1.getData().get(position);
            if (item == null) {
                return;
            }
            // Item types 1 and 3 go through the play and card handlers, type 2 opens its album and
            // type 4 opens its rank page; any other type is ignored.
            switch (item.getItemType()) {
                case 1:
                    onPlayClick(position);
                    break;
                case 3:
                    onCardClick(position);
                    break;
                case 2:
                    FragmentUtils.showAlbumOfCategory(item.getRecomeAlbum().getId(), item.getRecomeAlbum().getPlaySource());
                    break;
                case 4:
                    FragmentUtils.showRank(Lists.newArrayList(item.getRankTabVO()), 0, null);
                    break;
            }
        });

        adapter.setOnItemChildClickListener((adapter, v, position) -> {
            if (position <= -1 || position > adapter.getData().size()) {
                return;
            }

            // The play-background tap is checked before the null-item check and for every item
            // type, so it triggers onPlayClick whatever the row is.
            if (v.getId() == R.id.iv_card_play_bg) {
                onPlayClick(position);
            }
            CustomizedRecomeMultiItem item = (CustomizedRecomeMultiItem) adapter.getData().get(position);
            if (item == null) {
                return;
            }

            // Only rank rows (type 4) react to cover and arrow taps.
            if (item.getItemType() == 4) {
                handleChildClick(v, item);
            }
        });
    }

    private void updateLayout() {
        // keep the current items while the layout manager and decorations are swapped
        List<CustomizedRecomeMultiItem> datas = new ArrayList<>();
        if (adapter != null) {
            datas = adapter.getData();
        } else {
            // When no adapter exists yet, an empty one is created here, so the saved data list
            // stays empty.
            adapter = new CusRecommendAdapter(new ArrayList<>());
        }

        // Emptying the adapter first lets the new layout manager start without items; the saved
        // list is put back at the end of the method.
        adapter.setNewData(null);

        if (ScreenUtils.isLandscape()) {
            // Landscape shows one horizontally scrolling row.
            recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 1, GridLayoutManager.HORIZONTAL, false));
            if (gridDecoration == null) {
                gridDecoration = new GridSpaceDecoration(
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_16px),
                        0
                );
            }

            // Both decorations are removed before the one for this orientation is added, so
            // switching orientation leaves exactly one spacing decoration.
            recyclerView.removeItemDecoration(linearDecoration);
            recyclerView.removeItemDecoration(gridDecoration);
            recyclerView.addItemDecoration(gridDecoration);

        } else {
            // Portrait switches to a vertical list with the 4px and 5px spacing decoration.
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
        adapter.setNewData(datas);
    }

    private void bindRecyclerView() {
        recyclerView = (RecyclerView2) (findViewById(R.id.recyclerView_category));
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        // The stored horizontal manager is attached first and then swapped out by updateLayout.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        updateLayout();
    }


    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        initAdapter();
        bindRecyclerView();
        // Listeners come last because they are set on the adapter that initAdapter created.
        setListeners();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation the view is looked up again and updateLayout chooses the grid or list
        // for the new orientation; the listeners are then set again.
        bindRecyclerView();
        setListeners();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The stored tab result goes back to the presenter on every visible event, not just the
        // first one.
        if (tabResult != null) {
            getPresenter().onTabLoaded(tabResult);
        }
    }

    @Override
    public void showRecommendItems(List<CustomizedRecomeMultiItem> items) {
        if (items == null || items.size() == 0) {
            showNoContent();
        } else {
            // Items are applied only when an adapter exists; otherwise the call changes nothing on
            // screen.
            if (adapter != null) {
                showNormalContent();
                adapter.setNewData(items);
            }
        }
    }

    @Override
    protected void refreshTenMinus() {
        // This refresh hook only clears the presenter's saved state.
        getPresenter().clearSavedState();
    }

    @Override
    public String returnLogicPageTitle() {
        // The title is a fixed main title, a fixed subtitle for this page kind, and then the page
        // title.
        TitleBuilder stringBuilder = new TitleBuilder();
        stringBuilder.setMainTitle("首页");
        stringBuilder.appendSubtitle("自定义");
        stringBuilder.appendSubtitle(getPageTitle());
        return stringBuilder.build();
    }


    @Override
    protected CustomizedRecommendPresenter createPresenter() {
        // Fully qualified because the imported contract type has the same simple name.
        return new com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.presenter.CustomizedRecommendPresenter();
    }

    private void handleChildClick(View v, CustomizedRecomeMultiItem item) {
        // Covers 1 to 3 map to entries 0 to 2 of the rank row's album or announcer list.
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


    // rank type 2 is an album rank, 3 an announcer rank
    private void openAlbumOrAnnouncer(CustomizedRecomeMultiItem item, int index) {
        List<IOTAlbumFull> list = item.getmRankAlbum();
        List<IOTAnnouncer> announcers = item.getRankAnnouncer();

        if (item.getmRankType() == 2 && list != null) {
            // For example, if the row has one announcer and the second cover is tapped, index 1 >=
            // size 1, so nothing opens.
            if (list.size() <= index) {
                return;
            }
            FragmentUtils.showAlbumOfCategory(list.get(index).getId(), list.get(index).getPlaySource());
        } else if (item.getmRankType() == 3 && announcers != null) {
            if (announcers.size() <= index) {
                return;
            }
            FragmentUtils.showAuthorAlbum(announcers.get(index).getId(), announcers.get(index).getNickname());
        }
    }


    @Override
    protected boolean autoRefreshFra() {
        return true;
    }


    @Override
    public void showTab(IOTCustomizedTabResult tabResult) {
        // The result is only stored here; the presenter receives it when the fragment next becomes
        // visible.
        this.tabResult = tabResult;
    }

    // refreshes the previously playing item and the item that is playing now
    @Override
    public void refreshPlayState() {
        // Nothing is refreshed until an adapter exists.
        if (ObjectUtils.isEmpty(adapter)) {
            return;
        }
        // This is the row the adapter regards as playing before the refresh, taken before the scan
        // so it can be redrawn afterwards.
        int currPos = adapter.getPlayingPosition();
        int i;
        for (i = 0; i < adapter.getData().size(); i++) {
            int type = adapter.getRouterTypeAt(i);
            // Only types 1 and 3 can be playing; router type 3 rows are matched against the
            // playing playlist by the live id parsed from their router, and other rows by card id,
            // segment id and algorithm type.
            if (adapter.getData().get(i).getItemType() == 1
                    || adapter.getData().get(i).getItemType() == 3) {
                if (type == 3) {
                    if (PlayStateModule.getInstance().isPlayingPlaylist(adapter.parseLiveId(adapter.getRouterAt(i)))) {
                        break;
                    }
                } else {
                    if (
                            PlayTools.isCurrentSegment(
                                    adapter.getData().get(i).getIOTCardVO().getId(),
                                    adapter.getSegmentIdAt(i), adapter.getAlgorithmTypeAt(i)
                            )
                    ) {
                        break;
                    }
                }
            }
        }
        // If no row matched, the loop ran to the end and i becomes -1, meaning nothing is playing.
        if (i >= adapter.getData().size()) {
            i = -1;
        }

        // For example, if row 2 was playing and row 5 now matches, rows 2 and 5 are redrawn; if
        // nothing matches, only row 2 is.
        if (currPos != -1) {
            adapter.notifyItemChanged(currPos);
        }

        if (i != -1) {
            adapter.notifyItemChanged(i);
        }

    }
}
