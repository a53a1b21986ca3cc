/*
 * Landscape play-history screen that shows a mixed list of history records and time-group labels
 * and forwards taps to the presenter. initUi builds the list once. A configuration change rebuilds
 * it and asks the presenter to reload, which then pushes entries back through showHistory. Record
 * rows play or delete a single record. A group label's clear button opens a confirmation dialog
 * that clears the whole group by its type code. When there is nothing to show, the empty view
 * offers a login button or a listening hint, depending on the presenter's flag.
 */
package com.ximalaya.ting.android.car.business.module.history;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.model.PlayHistoryItem;
import com.ximalaya.ting.android.car.business.model.TimeLabelItem;
import com.ximalaya.ting.android.car.business.module.history.adapter.PlayHistoryAdapter;
import com.ximalaya.ting.android.car.business.module.history.contract.HistoryPresenter;
import com.ximalaya.ting.android.car.business.module.history.contract.HistoryView;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.tools.AlertDialogFactory;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.car.view.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏版的播放历史
 */
@SuppressLint("ValidFragment")
public class PlayHistoryFragmentH extends CommonCarFragment<HistoryPresenter> implements HistoryView {
    private RecyclerView historyList;
    private PlayHistoryAdapter adapter;


    private void initList() {
        // The adapter starts empty and rows arrive later through showHistory. The raw list type
        // lets it hold both record and label entries.
        adapter = new PlayHistoryAdapter(new ArrayList());
        // Child clicks arrive here only for views the adapter registered: root and icon_delete on
        // record rows, and clear on label rows. The instanceof checks keep a mismatched id from
        // casting the wrong item.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            MultiItemEntity itemEntity = (MultiItemEntity) adapter.getItem(position);
            if (view.getId() == R.id.root && itemEntity instanceof PlayHistoryItem) {
                getPresenter().playRecord(((PlayHistoryItem) itemEntity).getPlayHistory());
            } else if (view.getId() == R.id.icon_delete && itemEntity instanceof PlayHistoryItem) {
                getPresenter().deleteRecord(((PlayHistoryItem) itemEntity).getPlayHistory());
            } else if (view.getId() == R.id.clear && itemEntity instanceof TimeLabelItem) {
                DialogBuilder builder = AlertDialogFactory.createAlertDialog(getCActivity());
                // 273: 今天, 546: 之前三天, 819: 更早以前
                if (((TimeLabelItem) itemEntity).getType() == 273) {
                    builder.setMessage("确认清除所有今天的历史记录吗？");
                    // Only the today group sends this trace, and it fires when the dialog opens,
                    // before the user confirms.
                    TraceBuilder traceEvent = TraceManager.newBuilder();
                    traceEvent.setPage("historyPage");
                    traceEvent.setItem("listItemClear");
                    traceEvent.put("position", position);
                    traceEvent.put("historyClearType", "historyClearTodayAgo");
                    traceEvent.send();
                }
                if (((TimeLabelItem) itemEntity).getType() == 546) {
                    builder.setMessage("确认清除之前三天的历史记录吗？");
                }
                if (((TimeLabelItem) itemEntity).getType() == 819) {
                    builder.setMessage("确认清除更早以前的历史记录吗？");
                }

                // Clearing runs only on confirm and passes the label's own type code, so the
                // presenter decides which records belong to that group.
                builder.setOkBtn(() -> getPresenter().clearByType(((TimeLabelItem) itemEntity).getType()));
                builder.showConfirm();
            }
        });
        historyList = (RecyclerView) findViewById(R.id.history_list);
        RecyclerViewTuner.tuneRecyclerView(this, historyList);
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        historyList.setAdapter(adapter);
    }

    public static PlayHistoryFragmentH newInstance() {
        PlayHistoryFragmentH fragment = new PlayHistoryFragmentH();
        return fragment;
    }


    @Override
    public View getNoContentView() {
        // The boolean from clearSavedState is read as the login state: false switches the empty
        // view to a login prompt with an action button.
        boolean isLogin = getPresenter().clearSavedState();
        View noContentView = super.getNoContentView();
        TextView noContentText = noContentView.findViewById(R.id.tv_title_no_content);
        Button button = noContentView.findViewById(R.id.bt_action_no_content);
        if (!isLogin && noContentText != null) {
            noContentText.setText("请先登录以显示收听历史");
            button.setVisibility(View.VISIBLE);
            button.setText("前往登录");
            button.setOnClickListener(v -> {
                FragmentUtils.showLoginDialog(getChildFragmentManager());
                TraceBuilder traceEvent = TraceManager.newBuilder();
                traceEvent.setPage("historyPage");
                traceEvent.setItem("loginIconInNocontent");
                traceEvent.send();
            });
        } else {
            noContentText.setText("请收听内容以显示收听历史");
            button.setVisibility(View.GONE);
        }
        return noContentView;
    }

    @Override
    public void showHistory(List list) {
        // This replaces the adapter's data in one step. The list may mix PlayHistoryItem and
        // TimeLabelItem entries, each rendered by its item type.
        adapter.setNewData(list);
    }


    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle("收听历史");
        initList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A fresh adapter is needed because PlayHistoryAdapter picks its row layout from the
        // orientation in its constructor. The new adapter is empty, so initData must load the
        // entries again.
        initList();
        getPresenter().initData();
    }

    @Override
    protected HistoryPresenter createPresenter() {
        // The name is fully qualified because the contract's abstract HistoryPresenter is imported
        // under the same simple name. This returns the concrete subclass.
        return new com.ximalaya.ting.android.car.business.module.history.presenter.HistoryPresenter();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_history_horizontal;
    }

    @Override
    public String returnLogicPageTitle() {
        return "播放历史";
    }
}
