/*
 * Shows the user's purchased albums as a paged list driven by an AlbumPurchasePresenter. The
 * presenter feeds each page into showAlbums, which replaces the list on refresh or appends to it
 * on load-more, and tells the adapter whether more pages remain. initUi finds the RecyclerView,
 * builds the adapter and then wires the listeners, in that order, because each step uses the
 * fields set by the one before. A configuration change repeats the adapter build and listener
 * wiring while carrying the loaded rows over. The empty view differs for logged-out users by
 * offering a login button.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.purchase.adapter.NewPaidAlbumAdapter;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.AlbumListPresenter;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.AlbumListView;
import com.ximalaya.ting.android.car.business.module.home.purchase.payalbum.AlbumPurchasePresenter;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;

import java.util.List;

/**
 * @Description: 已购页面
 */
public class NewPaidFragment extends CommonCarFragment<AlbumListPresenter> implements AlbumListView {

    private RecyclerView recyclerView;
    /**
     * Package-visible so AlbumChildClickListener can read row data. It is replaced by a new
     * instance on every setupAdapter call.
     */
    NewPaidAlbumAdapter adapter;

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // When the user scrolls to the end of recyclerView, the load-more callback calls
        // clearSavedState on the presenter.
        adapter.setOnLoadMoreListener(() -> getPresenter().clearSavedState(), recyclerView);
        adapter.setOnItemChildClickListener(new AlbumChildClickListener(this));
    }

    /**
     * 设置适配器
     */
    private void setupAdapter() {
        // Passes the rows of the previous adapter to the new one, so a rebuild after a
        // configuration change keeps the pages already loaded. On the first call from initUi there
        // is no adapter yet, so null is passed.
        List<IOTAlbumFull> oldData = adapter != null ? adapter.getData() : null;
        adapter = new NewPaidAlbumAdapter(oldData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getCActivity()));
        recyclerView.setAdapter(adapter);
    }

    public static NewPaidFragment newInstance() {
        Bundle args = new Bundle();
        NewPaidFragment fragment = new NewPaidFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getNoContentView() {
        View flAllPay = super.getNoContentView();
        TextView tvTitleNoContent = flAllPay.findViewById(R.id.tv_title_no_content);
        Button btActionNoContent = flAllPay.findViewById(R.id.bt_action_no_content);
        // A false result from clearReferences is treated as "not logged in". In that case the
        // title shows the no-login text and a visible button opens the login dialog. Otherwise the
        // button is hidden and the empty-list text is shown.
        if (!getPresenter().clearReferences()) {//未登录
            tvTitleNoContent.setText(R.string.paid_no_login);
            btActionNoContent.setVisibility(View.VISIBLE);
            btActionNoContent.setText("前往登录");
            btActionNoContent.setOnClickListener(v -> FragmentUtils.showLoginDialog(getChildFragmentManager()));
        } else {
            tvTitleNoContent.setText(R.string.paid_no_content);
            btActionNoContent.setVisibility(View.GONE);
        }
        return flAllPay;
    }

    @Override
    protected void initUi(Bundle bundle) {

        super.initUi(bundle);

        setPageTitle("已购列表");

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);

        // recyclerView must be set before this call, and the adapter must exist before
        // bindListeners dereferences it.
        setupAdapter();

        bindListeners();

    }

    @Override
    public void initUiByCarMode(int carMode) {
        super.initUiByCarMode(carMode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The rebuilt adapter has none of the old adapter's listeners, so they must be bound again
        // right after.
        setupAdapter();
        bindListeners();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_paid;
    }

    @Override
    public String returnLogicPageTitle() {
        return "已购列表";
    }

    /**
     * 展示已购专辑列表
     *
     * @param pieces     专辑列表
     * @param isRefresh  是否是刷新已购列表
     * @param isLastPage 是否已是最后一页
     */
    @Override
    public void showAlbums(List<IOTAlbumFull> pieces, boolean isRefresh, boolean isLastPage) {

        // An empty refresh switches to the no-content view. An empty load-more calls loadMoreEnd,
        // which stops further load requests. A non-empty refresh only replaces the data, so
        // isLastPage has no effect on a refresh.
        if (ObjectUtils.isEmpty(pieces)) {//返回数据为空
            if (isRefresh) {//是刷新调用
                showNoContent();
            } else {//是加载更多调用
                adapter.loadMoreEnd();
            }
        } else {//返回数据不为空
            showNormalContent();
            if (isRefresh) {//刷新调用
                adapter.setNewData(pieces);
            } else {//加载更多调用
                adapter.addData(pieces);
                // On load-more, isLastPage decides whether to end paging (loadMoreEnd) or
                // re-enable the next load (loadMoreComplete).
                if (isLastPage) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

        }

    }

    @Override
    protected AlbumListPresenter createPresenter() {
        return new AlbumPurchasePresenter();
    }

}
