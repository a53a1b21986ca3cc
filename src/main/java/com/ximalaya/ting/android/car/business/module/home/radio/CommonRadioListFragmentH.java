/*
 * Shows a paged grid of radios for one list type, taking its type, title and, when given, a
 * category id or search word from the arguments the three factories build. setupRecyclerView
 * builds the adapter in initUi and builds it again on every configuration change, carrying over
 * the items already loaded. The presenter drives the page through showLoading, showRadios and
 * showError. The firstPage flag, set in showLoading, decides whether showRadios replaces the list
 * or appends to it, and the page total decides when paging stops. Tapping a radio cell hands its
 * radio to the presenter's showRadio.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.model.RadioCommonMultiItem;
import com.ximalaya.ting.android.car.business.module.home.radio.adapter.RadioMainPageAdapterVH;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.RadioListPresenter;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.RadioListView;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;
import com.ximalaya.ting.android.car.view.RecyclerView2;

import java.util.ArrayList;
import java.util.List;

/**
 * The full, paged radio list of one list type ("列表本地", "列表国家", "分类列表", "搜索", ...), which
 * RadioListPresenter reads from the arguments.
 */
public class CommonRadioListFragmentH extends CommonCarFragment<RadioListPresenter> implements RadioListView {

    private RecyclerView2 recyclerView;
    private RadioMainPageAdapterVH adapter;
    /**
     * Set when the presenter starts again from the first page (it shows the loading view only
     * then), so the next page replaces the list instead of extending it.
     */
    private boolean firstPage = true;

    /**
     * Adds the category id under "bundle_key_radio_id" to the bundle that newCategoryInstance has
     * already attached, so getArguments is not null here.
     */
    public static CommonRadioListFragmentH newInstance(String type, String title, long radioCategoryId) {
        CommonRadioListFragmentH fragment = newCategoryInstance(type, title);
        fragment.getArguments().putLong("bundle_key_radio_id", radioCategoryId);
        return fragment;
    }

    /**
     * Builds the bundle that both other factories extend afterwards, so setArguments must run
     * before the fragment is returned.
     */
    public static CommonRadioListFragmentH newCategoryInstance(String type, String title) {
        Bundle args = new Bundle();
        args.putString("bundle_key_type", type);
        args.putString("bundle_key_title", title);
        CommonRadioListFragmentH fragment = new CommonRadioListFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The radios found for a search word, as one tab of the search results.
     */
    public static CommonRadioListFragmentH newSearchInstance(String searchWord) {
        // The type is fixed to "搜索" and the title to "电台"; the word itself goes under
        // "bundle_key_search_word".
        CommonRadioListFragmentH fragment = newCategoryInstance("搜索", "电台");
        fragment.getArguments().putString("bundle_key_search_word", searchWord);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle(getArgsString("bundle_key_title"));
        recyclerView = findViewById(R.id.listview);
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        setupRecyclerView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cells are chosen by orientation when the adapter is built.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // On the first call there is no adapter yet, so the list starts empty. Later calls hand
        // the old adapter's list to the new adapter, so a rotation keeps the pages already
        // fetched.
        List<RadioCommonMultiItem> data = adapter != null ? adapter.getData() : new ArrayList<>();
        adapter = new RadioMainPageAdapterVH(data);
        // Three columns in landscape and one in portrait, matching the landscape or portrait cell
        // layout that the adapter picks in its constructor.
        recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), ScreenUtils.isLandscape() ? 3 : 1));
        recyclerView.setAdapter(adapter);
        // The load-more callback is bound to this recyclerView and calls the presenter's
        // clearSavedState.
        adapter.setOnLoadMoreListener(() -> getPresenter().clearSavedState(), recyclerView);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // getItem can return null, and a cell without a radio is ignored, so only real radios
            // reach showRadio.
            RadioCommonMultiItem item = adapter.getItem(position);
            if (item != null && item.getRadio() != null) {
                getPresenter().showRadio(item.getRadio());
            }
        });
    }

    @Override
    public void showLoading() {
        // This must come before super, so that the next showRadios treats its page as the first
        // one.
        firstPage = true;
        super.showLoading();
    }

    @Override
    public void showRadios(IOTPage<IOTRadio> page) {
        showNormalContent();
        // A null page or a null item list gives an empty list; each radio is wrapped as item type
        // 1, which the adapter draws as a radio cell.
        List<RadioCommonMultiItem> items = new ArrayList<>();
        if (page != null && page.getItems() != null) {
            for (IOTRadio radio : page.getItems()) {
                items.add(new RadioCommonMultiItem(1, radio));
            }
        }
        // For example, a first page of 20 radios replaces whatever was shown and the next 20 are
        // appended. An empty first page shows the no-content view and still clears the adapter.
        if (firstPage) {
            firstPage = false;
            if (items.isEmpty()) {
                showNoContent();
            }
            adapter.setNewData(items);
        } else {
            adapter.addData(items);
        }
        // Paging ends on an empty page or once the total is reached.
        if (items.isEmpty() || page == null || adapter.getData().size() >= page.getTotal()) {
            // For example, with a total of 45 and pages of 20, the pages after 20 and 40 items
            // call loadMoreComplete, and the third page, reaching 45, calls loadMoreEnd. A null
            // page also ends paging.
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        // With nothing shown the page shows the network error; otherwise only the footer does.
        if (ObjectUtils.isEmpty(adapter.getData())) {
            showNetError();
        } else {
            // The loaded items stay in place; only the load-more footer shows the failure.
            adapter.loadMoreFail();
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_common_radio_list;
    }

    @Override
    public String returnLogicPageTitle() {
        return "广播列表页";
    }

    @Override
    protected RadioListPresenter createPresenter() {
        // The fully qualified name is needed because the imported contract type has the same
        // simple name.
        return new com.ximalaya.ting.android.car.business.module.home.radio.presenter.RadioListPresenter();
    }
}
