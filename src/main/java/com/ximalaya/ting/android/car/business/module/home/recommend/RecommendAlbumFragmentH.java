/*
 * Shows a prebuilt list of albums in a grid and opens an album's page when one is tapped.
 * newInstance keeps the albums and title on the fragment itself and copies extraMap into the
 * arguments Bundle. initUi builds the list and then binds the click listener.
 * onConfigurationChanged repeats both steps, because setupRecyclerView replaces the adapter and
 * the new one has no listener. Landscape uses two columns with the album decoration, and portrait
 * uses one column without it.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.common.adapter.CommonAlbumAdapter;
import com.ximalaya.ting.android.car.business.module.home.category.content.AlbumPagePresenter;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceProvider;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;
import com.ximalaya.ting.android.car.common.widget.decoration.AlbumItemDecoration;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;
import java.util.Map;

public class RecommendAlbumFragmentH extends CommonCarFragment implements TraceProvider {

    private List<IOTAlbumFull> albums;

    private AlbumItemDecoration decoration = new AlbumItemDecoration();

    protected CommonAlbumAdapter adapter;

    /**
     * extraMap must be non-null, and each entry becomes a string argument. The albums are kept
     * only in a field, not in the Bundle, so they must be supplied here before the view is built.
     */
    public static RecommendAlbumFragmentH newInstance(List<IOTAlbumFull> albums, String title, Map<String, String> extraMap) {

        Bundle args = new Bundle();

        for (String key : extraMap.keySet()) {
            args.putString(key, extraMap.get(key));
        }

        RecommendAlbumFragmentH fragment = new RecommendAlbumFragmentH();
        fragment.setAlbums(albums);
        fragment.setPageTitle(title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments are not read back, so the extras copied in newInstance stay only in the Bundle.
     */
    @Override
    public void handleArgs(Bundle bundle) {
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_common_album_list;
    }

    private void setupRecyclerView() {
        findViewById(R.id.divider_view).setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_albums);
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        if (ScreenUtils.isLandscape()) {
            recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), 2));
            // Removing before adding stops a repeated call, such as after a rotation, from
            // attaching the same decoration twice.
            recyclerView.removeItemDecoration(decoration);
            recyclerView.addItemDecoration(decoration);
            adapter = new CommonAlbumAdapter(albums);
        } else {
            // Portrait drops any decoration that an earlier landscape pass may have added.
            recyclerView.removeItemDecoration(decoration);
            recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), 1));
            adapter = new CommonAlbumAdapter(albums);
        }

        adapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Must be called before initUi, because setupRecyclerView hands this list straight to the
     * adapter.
     */
    public void setAlbums(List<IOTAlbumFull> albums) {
        this.albums = albums;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setupRecyclerView();
        bindListeners();
    }

    public void bindListeners() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            List<IOTAlbumFull> data = this.adapter.getData();
            // Ignores positions outside the adapter's current data; for example, position 3 is
            // skipped when there are 3 items.
            if (position >= 0 && position <= data.size() - 1) {
                IOTAlbumFull album = data.get(position);
                FragmentUtils.showAlbumOfCategory(album.getId(), album.getPlaySource());

                TraceBuilder builder = getTraceBuilder();
                // When no trace builder is provided, the album is still opened but nothing is
                // reported.
                if (builder == null) {
                    return;
                }
                builder.setItem("listItem");
                builder.put("position", position);
                builder.put("albumId", album.getId());
                // Albums without an announcer report announcerId 0.
                builder.put("announcerId", album.getAnnouncer() != null ? album.getAnnouncer().getId() : 0L);
                builder.put("categoryId", album.getCategoryId());
                builder.send();
            }
        });
    }

    @Override
    public TraceBuilder getTraceBuilder() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupRecyclerView();
        bindListeners();
    }

    @Override
    protected AlbumPagePresenter createPresenter() {
        return null;
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("推荐");
        builder.appendSubtitle("二级专辑页");
        return builder.build();
    }
}
