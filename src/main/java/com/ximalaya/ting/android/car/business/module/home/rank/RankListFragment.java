/*
 * Shows one rank category as a paged vertical list, filled by a RankPresenterImpl and drawn by
 * RankListAdapter. newInstance stores the rank id and type in the arguments. initUi finds the
 * list, builds the adapter and installs the click and load-more listeners. Results come back
 * through showRankItems, which replaces or appends rows and updates the load-more state. The
 * loading, error and empty views all hide the list, and showNormalContent shows it again.
 */
package com.ximalaya.ting.android.car.business.module.home.rank;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.common.widget.decoration.GridSpaceDecoration;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.business.model.RankMultiItem;
import com.ximalaya.ting.android.car.business.module.home.rank.contract.RankPresenter;
import com.ximalaya.ting.android.car.business.module.home.rank.contract.RankView;
import com.ximalaya.ting.android.car.business.module.home.rank.presenter.RankPresenterImpl;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import java.util.List;

/**
 * @Description: 榜单列表
 */

public class RankListFragment extends CommonCarFragment<RankPresenter> implements RankView {
    private RecyclerView albumList;
    protected RankListAdapter adapter;
    private GridSpaceDecoration itemDecoration;

    @Override
    public int getContainerLayoutId()  {
        return R.layout.fra_common_rank_list;
    }


    @Override
    public String returnLogicPageTitle() {
        return "榜单列表业";
    }

    /**
     * Id and type go into the arguments under rank_id and rank_type, which the framework keeps
     * across fragment recreation.
     */
    public static RankListFragment newInstance(int rankId, int rankType) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt("rank_id", rankId);
        args.putInt("rank_type", rankType);
        fragment.setArguments(args);
        return fragment;
    }


    public RankListFragment() {
    }

    private void bindListeners() {
        // Clicks whose position falls outside the current data are ignored. Type 2 rows open the
        // album with its play source, type 3 rows open the anchor's albums, and any other type
        // does nothing.
        adapter.setOnItemClickListener((a, v, position) -> {
            List<RankMultiItem> albums = adapter.getData();
            if (position >= 0 && (position <= albums.size() - 1)) {
                RankMultiItem albumClassify = albums.get(position);
                if (albumClassify.getmRankType() == 2) {
                    FragmentUtils.showAlbumOfCategory(albumClassify.getmRankAlbum().getId(),albumClassify.getmRankAlbum().getPlaySource());
                } else if (albumClassify.getmRankType() == 3) {
                    FragmentUtils.showAuthorAlbum(albumClassify.getRankAnnouncer().getId(), albumClassify.getRankAnnouncer().getNickname());
                }
            }

        });
        // When the list reaches its end, refresh(false) is run on the UI thread.
        adapter.setOnLoadMoreListener(() -> {
            ThreadUtils.runOnUiThread(() -> {
                getPresenter().refresh(false);
            });
        }, albumList);
    }

    @Override
    public void showLoadMoreError() {
        // A load-more failure is shown only when rows already exist.
        if (adapter != null && adapter.getData().size() > 0) {
            adapter.loadMoreFail();
        }
    }

    private void setupRecycler() {
        // If an adapter already exists, its rows carry over to the new adapter, so rebuilding the
        // view keeps what was loaded; on first setup oldData is null and the adapter starts empty.
        List<RankMultiItem> oldData = null;
        if (adapter != null) {
            oldData = adapter.getData();
        }

        // The decoration is created once and kept across rebuilds.
        if (itemDecoration == null) {
            itemDecoration = new GridSpaceDecoration(0, ResourceUtils.getDimensionPixelSize(R.dimen.size_5px));
        }

        adapter = new RankListAdapter(oldData);
        albumList.addItemDecoration(itemDecoration);
        // A grid with one span makes the rows stack in a single column.
        albumList.setLayoutManager(new GridLayoutManager(getCActivity(), 1));
        albumList.setAdapter(adapter);
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        albumList = findViewById(R.id.list_albums);
        setupRecycler();
        bindListeners();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        albumList.setVisibility(View.GONE);

    }

    @Override
    public void showNetError() {
        super.showNetError();
        albumList.setVisibility(View.GONE);

    }

    @Override
    public void showNoContent(String message) {
        super.showNoContent(message);
        albumList.setVisibility(View.GONE);

    }

    @Override
    public void showNormalContent() {
        super.showNormalContent();
        albumList.setVisibility(View.VISIBLE);
    }

    @Override
    protected RankPresenter createPresenter() {
        return new RankPresenterImpl();
    }

    @Override
    public void showRankItems(List<RankMultiItem> items, boolean clearData, boolean finish) {
        // An empty result counts as no content only when the adapter also holds nothing. An empty
        // page added to existing rows still goes through the load-more handling below.
        if (items.size() == 0 && (adapter != null && adapter.getItemCount() == 0)) {
            showNoContent();
            return;
        }
        if (adapter != null) {

            showNormalContent();

            // clearData true replaces all rows; false appends the new page after the existing
            // ones.
            if (clearData) {
                adapter.setNewData(items);
            } else {
                adapter.addData(items);
            }
            // loadMoreComplete ends the current loading state; when finish is true, loadMoreEnd
            // also marks that no further pages remain.
            if (finish) {
                adapter.loadMoreComplete();
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

}
