/*
 * Shows an announcer's albums in a paged grid, two columns in landscape and one in portrait.
 * newInstance packs the announcer id and name into the arguments, and initUi titles the page with
 * the name and builds the list. setupRecyclerView runs again on each configuration change and
 * keeps the albums already loaded. Pages arrive from the presenter through showPayTracks, which
 * replaces or appends rows and tells the adapter whether more pages remain.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumFullPresenter;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumPayView;
import com.ximalaya.ting.android.car.business.module.album.presenter.AlbumTrackListPresenter;
import com.ximalaya.ting.android.car.business.module.similar.adapter.FindSimilarAdapter;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums of one announcer, page by page; a tap opens the album.
 */
public class AuthorAlbumFragmentH extends CommonCarFragment<AlbumFullPresenter> implements AlbumPayView {

    private RecyclerView recyclerView;
    private FindSimilarAdapter adapter;

    /**
     * Of the two keys, only the title key is read in this class.
     */
    public static AuthorAlbumFragmentH newInstance(long authorId, String authorName) {
        Bundle args = new Bundle();
        args.putLong("aid", authorId);
        args.putString("bundle_key_title", authorName);
        AuthorAlbumFragmentH fragment = new AuthorAlbumFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle(getArgsString("bundle_key_title"));
        recyclerView = findViewById(R.id.rv_album);
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        setupRecyclerView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The rows are chosen by orientation when the adapter is built.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Taking the old adapter's list before replacing it keeps the loaded pages across a
        // rotation; on the first call adapter is still null, so the new adapter starts with null
        // data.
        List<IOTAlbumFull> data = adapter != null ? adapter.getData() : null;
        adapter = new FindSimilarAdapter(data);
        recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), ScreenUtils.isLandscape() ? 2 : 1));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> getPresenter().clearSavedState(), recyclerView);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            IOTAlbumFull album = adapter.getItem(position);
            // A null item is skipped, so a tap on it opens nothing.
            if (album != null) {
                FragmentUtils.showAlbum(album.getId());
            }
        });
    }

    @Override
    public boolean isContentEmpty() {
        // Counts as empty before initUi has built the adapter, as well as when no album is loaded.
        return adapter == null || ObjectUtils.isEmpty(adapter.getData());
    }

    /**
     * firstPage replaces the list, a later page is appended.
     */
    @Override
    public void showPayTracks(IOTPage<IOTAlbumPay> page, boolean firstPage) {
        // Copies the page's items into a new list; a null item list is treated as an empty page.
        List<IOTAlbumFull> albums = page.getItems() != null ? new ArrayList<>(page.getItems()) : new ArrayList<>();
        if (firstPage) {
            if (albums.isEmpty()) {
                showNoContent();
            }
            adapter.setNewData(albums);
        } else {
            adapter.addData(albums);
        }
        // With a total of 45 and pages of 20, two pages give 40 rows, under 45, so loading goes
        // on; a third page of 5 makes 45 and ends it. An empty page also ends it.
        if (albums.isEmpty() || adapter.getData().size() >= page.getTotal()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_author_album;
    }

    @Override
    public String returnLogicPageTitle() {
        return "作者专辑列表页";
    }

    @Override
    protected AlbumFullPresenter createPresenter() {
        return new AlbumTrackListPresenter();
    }
}
