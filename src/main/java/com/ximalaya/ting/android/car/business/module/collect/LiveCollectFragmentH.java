/*
 * Shows the lives the user follows, or an empty panel when there are none. initUi registers a
 * login listener with the login service, so each login, logout or user change reloads the data,
 * and onDestroy removes that listener. The presenter pushes results into showLives and asks for
 * redraws through refreshPlayState. A tap hands the row's position to the presenter's loadLives.
 */
package com.ximalaya.ting.android.car.business.module.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.collect.adapter.SubscribeLiveListAdapter;
import com.ximalaya.ting.android.car.business.module.collect.contract.SubscribeLivePresenter;
import com.ximalaya.ting.android.car.business.module.collect.contract.SubscribeLiveView;
import com.ximalaya.ting.android.car.business.module.collect.presenter.LiveCollectPresenter;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.util.List;

/**
 * Followed lives tab of the subscription page; tapping an anchor on air plays the live.
 */
public class LiveCollectFragmentH extends CommonCarFragment<SubscribeLivePresenter> implements SubscribeLiveView {
    private RecyclerView recyclerView;
    private SubscribeLiveListAdapter adapter;
    private TextView emptyInfo;
    private TextView loginButton;
    private View emptyView;
    /**
     * Held in a field so that onDestroy removes the same instance that initUi added;
     * refreshLoginInfo does nothing, so a refresh of the same user's info does not reload.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            reloadData();
        }

        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            reloadData();
        }

        @Override
        public void onUserChange(LoginInfoModel loginInfoModel, LoginInfoModel loginInfoModel1) {
            reloadData();
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoModel) {
        }
    };

    public static LiveCollectFragmentH newInstance() {
        LiveCollectFragmentH fragment = new LiveCollectFragmentH();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        ModuleRegistry.getModule(LoginService.class).addListener(loginListener);
        emptyInfo = findViewById(R.id.tv_empty_info);
        recyclerView = findViewById(R.id.subscribe_list);
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loginButton = findViewById(R.id.login);
        emptyView = findViewById(R.id.empty);
        // Opens the login dialog in this fragment's child manager; after a login, the listener
        // above reloads the list.
        loginButton.setOnClickListener(v -> FragmentUtils.showLoginDialog(getChildFragmentManager()));
        adapter = new SubscribeLiveListAdapter(this);
        adapter.setOnItemClickListener((adapter, view, position) -> getPresenter().loadLives(position));
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected SubscribeLivePresenter createPresenter() {
        return new LiveCollectPresenter();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.layout_subscribe_list;
    }

    @Override
    public String returnLogicPageTitle() {
        return "直播关注";
    }

    @Override
    public void showLives(List<IOTLive> list) {
        // A null list and an empty list are handled the same way, as the empty state.
        if (list == null || list.isEmpty()) {
            // The returned flag picks the empty text and the login button. When true, the follow
            // hint shows and the button is hidden but keeps its space. When false, the login hint
            // shows and the button is visible.
            boolean login = getPresenter().clearReferences();
            emptyInfo.setText(login ? "请关注主播以显示关注内容" : "请先登录以显示关注记录");
            loginButton.setVisibility(login ? View.INVISIBLE : View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The adapter is emptied as well as hidden, so no old lives remain in it.
            adapter.setNewData(null);
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setNewData(list);
    }

    /**
     * Called on every player state change: the rows are redrawn so the playing live is marked.
     */
    @Override
    public void refreshPlayState() {
        // Rebinds every row, since the view is not told which live started or stopped.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no login event reloads a fragment that is being
        // destroyed.
        ModuleRegistry.getModule(LoginService.class).removeListener(loginListener);
        super.onDestroy();
    }
}
