/*
 * Shows the user's subscribed albums in a RecyclerView, with an empty state and a login prompt as
 * fallbacks. Loading, opening and deleting albums go to AlbumCollectPresenter. A login listener is
 * registered in initUi and removed in onDestroy, and login, logout and user change each reload
 * from the first page. showAlbums chooses between the list and the empty state. For an empty
 * result, the boolean from the presenter's clearSavedState decides whether the login button is
 * hidden or the login prompt is shown.
 */
package com.ximalaya.ting.android.car.business.module.collect;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.collect.adapter.SubscribeAlbumListAdapter;
import com.ximalaya.ting.android.car.business.module.collect.contract.SubscribeAlbumPresenter;
import com.ximalaya.ting.android.car.business.module.collect.contract.SubscribeAlbumView;
import com.ximalaya.ting.android.car.business.module.collect.presenter.AlbumCollectPresenter;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.List;

public class AlbumCollectFragmentH extends CommonCarFragment<SubscribeAlbumPresenter> implements SubscribeAlbumView {

    private RecyclerView recyclerView;
    private SubscribeAlbumListAdapter adapter;
    private TextView emptyInfo;
    private TextView loginButton;
    private View emptyView;
    /**
     * Login, logout and user change all reload from the first page through initData.
     * refreshLoginInfo does nothing.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            if (getPresenter() != null) {
                getPresenter().initData();
            }
        }

        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            if (getPresenter() != null) {
                getPresenter().initData();
            }
        }

        @Override
        public void onUserChange(LoginInfoModel loginInfoModel, LoginInfoModel loginInfoModel1) {
            if (getPresenter() != null) {
                getPresenter().initData();
            }
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoModel) {

        }
    };

    private void showRecyclerView() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void hideLoginButton() {
        loginButton.setVisibility(View.INVISIBLE);
    }

    public static AlbumCollectFragmentH newInstance() {
        Bundle bundle = new Bundle();
        AlbumCollectFragmentH fragment = new AlbumCollectFragmentH();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initAdapter() {
        adapter = new SubscribeAlbumListAdapter(this);
        // Clicks on the whole row do nothing; only the child views handled below act.
        adapter.setOnItemClickListener((adapter, view, position) -> {

        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.cover || view.getId() ==  R.id.album_title) {
                IOTAlbumFull albumFull = (IOTAlbumFull) adapter.getData().get(position);
                // Resets the new-track count on the item in place before the presenter loads the
                // album.
                if (albumFull.getNewTrackCount() > 0) {
                    albumFull.setNewTrackCount(0);
                }
                getPresenter().loadAlbums(position);
                TraceBuilder traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("collectPage");
                traceBuilder.setSubPages("collectAlbumPage");
                traceBuilder.setItem("listItem");
                traceBuilder.put("position", position);
                // The album id for the trace is read again from the adapter data at the same
                // position.
                traceBuilder.put("albumId", ((IOTAlbumFull) adapter.getData().get(position)).getId());
                traceBuilder.send();
            } else if (view.getId() == R.id.tv_findSimilar) {
                // A click on tv_findSimilar deletes the album at that position through the
                // presenter.
                getPresenter().deleteAlbum(position);
            }
        });
        // Binding the adapter attaches it to the list; onConfigurationChanged builds and binds a
        // fresh one.
        adapter.bindToRecyclerView(recyclerView);
    }

    private void showEmptyState() {
        emptyInfo.setText("请订阅内容以显示订阅内容");
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showLoginPrompt() {
        emptyInfo.setText("请先登录以显示订阅记录");
        loginButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // Paired with removeListener in onDestroy so the login service does not keep calling a
        // destroyed fragment.
        ModuleRegistry.getModule(LoginService.class).addListener(loginListener);
        emptyInfo = (TextView) findViewById(R.id.tv_empty_info);
        recyclerView = (RecyclerView) findViewById(R.id.subscribe_list);
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loginButton = (TextView) findViewById(R.id.login);
        AutoTraceHelper.bindData(loginButton, "Album_Collect_Login", "专辑订阅登录");
        emptyView =  findViewById(R.id.empty);
        // After a successful login, the login listener calls initData, which reloads the list.
        loginButton.setOnClickListener(v -> {
            FragmentUtils.showLoginDialog(getChildFragmentManager());
            TraceBuilder traceBuilder = TraceManager.newBuilder();
            traceBuilder.setPage("collectPage");
            traceBuilder.setSubPages("collectAlbumPage");
            traceBuilder.setItem("loginIconInNocontent");
            traceBuilder.send();
        });
        initAdapter();
    }

    @Override
    protected SubscribeAlbumPresenter createPresenter() {
        return new AlbumCollectPresenter();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.layout_subscribe_list;
    }

    @Override
    public String returnLogicPageTitle() {
        return "专辑订阅";
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new adapter starts empty, so initData is needed right after to fill it again.
        initAdapter();
        getPresenter().initData();
    }

    @Override
    public void showAlbums(List<IOTAlbumFull> data) {
        // showEmptyState runs first to show the empty view, and showLoginPrompt then replaces its
        // text; clearSavedState returning true hides the login button instead.
        if (data == null || data.isEmpty()) {
            showEmptyState();
            if (getPresenter().clearSavedState()) {
                hideLoginButton();
            } else {
                showLoginPrompt();
            }
            return;
        }
        // Sizes are compared before setNewData replaces the items: with 20 shown, 20 new items
        // disable load-more, while 40 keep it enabled.
        boolean noMore = data.size() == adapter.getData().size();
        showRecyclerView();
        adapter.setNewData(data);
        adapter.loadMoreComplete();
        if (noMore) {
            adapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed before super.onDestroy, so no reload can start during teardown.
        ModuleRegistry.getModule(LoginService.class).removeListener(loginListener);
        super.onDestroy();
    }

    @Override
    public void showNetError() {
        super.showNetError();
        // The list is hidden so the error view is not drawn over old items.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showNormalContent() {
        super.showNormalContent();
        recyclerView.setVisibility(View.VISIBLE);
    }
}
