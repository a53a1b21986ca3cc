/*
 * Fragment showing one radio schedule list of type 1 or type 2, chosen by the int that newInstance
 * stores under bundle_key_type and handleArgs reads back. The presenter pushes data through
 * setSchedules, which only acts for type 2, and through appendScheduleItems, which only acts for
 * type 1; each switches between the list and the empty view and then ends load-more. Row taps go
 * to ItemClickListener, which reads listType to pick the presenter callback.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.play.adapter.ScheduleListAdapterNew;
import com.ximalaya.ting.android.car.business.module.play.contract.ScheduleListPresenter;
import com.ximalaya.ting.android.car.business.module.play.contract.ScheduleListView;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.util.List;

public class ScheduleListContentFragment extends CommonCarFragment<ScheduleListPresenter> implements ScheduleListView {

    private RecyclerView recyclerView;

    private ScheduleListAdapterNew adapter;

    private View emptyView;
    /**
     * Package-visible so ItemClickListener can read it; 1 or 2 selects which data setter and which
     * presenter callback apply, and any other value disables both.
     */
    int listType;


    public static ScheduleListContentFragment newInstance(int tvTag) {
        Bundle args = new Bundle();
        ScheduleListContentFragment fragment = new ScheduleListContentFragment();
        args.putInt("bundle_key_type", tvTag);
        fragment.setArguments(args);
        return fragment;
    }

    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showContentView() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public String returnLogicPageTitle() {
        return "广播播放列表页";
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.layout_shedule_list;
    }

    @Override
    public void onScheduleRefresh() {
        // Rebinds every row without new data, so each row re-checks which schedule is current and
        // which is on air.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected ScheduleListPresenter createPresenter() {
        return new com.ximalaya.ting.android.car.business.module.play.presenter.ScheduleListPresenter();
    }


    @Override
    public void appendScheduleItems(List<IOTSchedule> items) {
        showNormalContent();
        if (listType == 1) {
            // isNotEmpty already rejects null. A null or empty list shows the empty view without
            // clearing the adapter, so earlier rows stay in the hidden list.
            if (ObjectUtils.isNotEmpty(items) && items.size() > 0) {
                showContentView();
                adapter.setNewData(items);
            } else {
                showEmptyView();
            }
        }
        // Runs for any list type, even when the data was ignored, so load-more is always marked
        // finished.
        adapter.loadMoreEnd();
    }

    @Override
    public void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        // A missing key falls back to type 1.
        listType = bundle.getInt("bundle_key_type", 1);
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.schedule_list);
        emptyView = findViewById(R.id.layout_no_content);
        // The adapter takes listType as set by handleArgs; if that has not run, it gets 0 and
        // never marks a row on air.
        adapter = new ScheduleListAdapterNew(listType);
        TextView textView = (TextView) findViewById(R.id.tv_title_no_content);
        textView.setText("抱歉，该电台暂无节目单");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Paging is off; the whole list arrives in a single setSchedules or appendScheduleItems
        // call.
        adapter.setEnableLoadMore(false);
        adapter.setOnItemClickListener(new ItemClickListener(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setSchedules(List<IOTSchedule> schedules) {
        showNormalContent();
        // Same flow as appendScheduleItems, but only for type 2 lists.
        if (listType == 2) {
            if (ObjectUtils.isNotEmpty(schedules) && schedules.size() > 0) {
                showContentView();
                adapter.setNewData(schedules);
            } else {
                showEmptyView();
            }
        }
        adapter.loadMoreEnd();
    }
}
