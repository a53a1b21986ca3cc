/*
 * Shows albums similar to a given album in a RecyclerView, with an optional header on top. The
 * layout and span count depend on screen orientation. The fragment is created with an album id and
 * an entrance page. SimilarAlbumPresenter loads the data and pushes each page back through the
 * FindSimilarView callbacks. Those callbacks add or remove the header and swap the adapter's list.
 * When the orientation changes, the adapter is rebuilt around the albums already loaded. The
 * header is re-attached if it was showing, and the item click handler is set again. A new bundle
 * clears the list and makes the presenter restore its state and reload.
 */
package com.ximalaya.ting.android.car.business.module.similar;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.similar.adapter.FindSimilarAdapter;
import com.ximalaya.ting.android.car.business.module.similar.contract.FindSimilarPresenter;
import com.ximalaya.ting.android.car.business.module.similar.contract.FindSimilarView;
import com.ximalaya.ting.android.car.business.module.similar.presenter.SimilarAlbumPresenter;
import com.ximalaya.ting.android.car.common.widget.decoration.AlbumItemDecoration;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import java.util.List;

public class FindSimilarFragment extends CommonCarFragment<FindSimilarPresenter> implements FindSimilarView {

    private ConstraintLayout headerView;
    private RecyclerView recyclerView;
    private FindSimilarAdapter adapter;
    private AlbumItemDecoration itemDecoration;
    /**
     * Remembers that the header is showing, so setupRecyclerView can re-attach it to a rebuilt
     * adapter.
     */
    private boolean hasHeader;

    public static FindSimilarFragment newInstance(long albumId,String entrancePage) {
        Bundle bundle = new Bundle();
        FindSimilarFragment findSimilarFragment = new FindSimilarFragment();
        bundle.putLong("bundle_key_album_id", albumId);
        bundle.putString("previous_entrance",entrancePage);
        findSimilarFragment.setArguments(bundle);
        return findSimilarFragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        //设置title
        setPageTitle(getContext().getString(R.string.similar_title));
        //设置headerView
        headerView = (ConstraintLayout) View.inflate(getContext(),R.layout.layout_no_findsimilar_head,null);
        //recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_findsimilar);
        // Must run before setupItemClick, which dereferences the adapter this call creates.
        setupRecyclerView();
        //设置点击事件
        setupItemClick();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter picks its item layout by orientation in its constructor, so a rotation needs
        // a new adapter and a new click listener.
        setupRecyclerView();
        setupItemClick();
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        if (adapter != null) {
            // Drops the current albums before the presenter reloads for the new bundle.
            adapter.setNewData(null);
        }
        // State is restored first so that initData loads for the album in the new bundle.
        getPresenter().restoreState(bundle);
        getPresenter().initData();
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            List<IOTAlbumFull> data = this.adapter.getData();
            // Positions outside the data are ignored: with 3 albums, only 0 to 2 open an album.
            if(position < 0 || position > data.size() - 1) {
                return;
            }
            IOTAlbumFull iotAlbumFull = data.get(position);
            FragmentUtils.showAlbum(iotAlbumFull.getId());
        });
    }

    @Override
    protected FindSimilarPresenter createPresenter() {
        return new SimilarAlbumPresenter();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_find_similar;
    }

    @Override
    public String returnLogicPageTitle() {
        return "找相似列表页";
    }

    private void setupRecyclerView() {
        // Albums loaded before a rebuild are handed to the new adapter, so rotating keeps the
        // list.
        List<IOTAlbumFull> oldData = null;
        if (adapter != null) {
            oldData = adapter.getData();
        }
        // Created once, so removeItemDecoration later finds the same instance.
        if (itemDecoration == null) {
            itemDecoration = new AlbumItemDecoration();
        }
        adapter = new FindSimilarAdapter(oldData);
        if (ScreenUtils.isLandscape()) {
            // Removing before adding keeps the decoration from being attached twice when this runs
            // again in landscape.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        if (hasHeader) {
            // The header may still belong to the previous adapter's layout. A view that already
            // has a parent cannot be added to another one.
            ViewParent parent = headerView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(headerView);
            }
            adapter.addHeaderView(headerView);
        }
        // 根据横竖屏来决定RecyclerView显示方式
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getCActivity(), ScreenUtils.isLandscape() ? 2 : 1);
        // Two columns in landscape, one in portrait.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showAlbumsWithHeader(List<IOTAlbumFull> data) {
        // The no-content state is shown only when the new list is empty and the adapter reports no
        // items. Otherwise the list is replaced, and data must not be null.
        if (data.size() == 0 && adapter != null && adapter.getItemCount() == 0) {
            showNoContent();
            return;
        }
        if (adapter != null) {
            if (adapter.getHeaderLayoutCount() == 0) {
                adapter.addHeaderView(headerView);
                hasHeader = true;
            }
            // Keeps the decoration's header count in step with the single header added above.
            itemDecoration.setHeaderCount(1);
            showNormalContent();
            adapter.setNewData(data);
        }

    }

    @Override
    public void showAlbums(List<IOTAlbumFull> data) {
        if (data.size() == 0 && adapter != null && adapter.getItemCount() == 0) {
            showNoContent();
            return;
        }
        if (adapter != null) {
            if (adapter.getHeaderLayoutCount() != 0) {
                adapter.removeHeaderView(headerView);
                // Cleared so that a later rebuild does not re-attach the header.
                hasHeader = false;
            }
            itemDecoration.setHeaderCount(0);
            showNormalContent();
            adapter.setNewData(data);
        }
    }

    @Override
    public void loadMoreFail() {
        // A load-more failure is reported only when some albums are already listed.
        if(adapter!=null){
            if (adapter.getData().size() > 0) {
                adapter.loadMoreFail();
            }
        }
    }

}
