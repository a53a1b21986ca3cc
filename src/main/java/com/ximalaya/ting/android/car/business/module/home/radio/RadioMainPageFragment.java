/*
 * Shows one radio category page as a list: the category is chosen by the "bundle_key_type"
 * argument, and the items come from RadioMainPagePresenter through showItems and showError.
 * Portrait uses a vertical linear list. Landscape uses a two-row horizontal grid in which items of
 * type 2 fill both rows. Each orientation change rebuilds the layout manager and adapter, carrying
 * over the current items, and then re-attaches the click listener to the new adapter. Clicking a
 * type 2 item opens the full category list; clicking any other item asks the presenter to play its
 * radio and sends a trace event. The fragment also listens for city results so that the local page
 * reloads when a city is found.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.model.RadioCommonMultiItem;
import com.ximalaya.ting.android.car.business.module.home.radio.adapter.RadioMainPageAdapterVH;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.BaseRadioPresenter;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.RadioRecommendView;
import com.ximalaya.ting.android.car.business.module.home.radio.presenter.RadioMainPagePresenter;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.tabs.registry.TabNameFormatter;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;
import com.ximalaya.ting.android.car.common.widget.decoration.GridSpaceDecoration;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.car.view.RecyclerView2;
import com.ximalaya.ting.android.car.view.layoutmanager.LinearLayoutManagerWrapper;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

public class RadioMainPageFragment extends CommonCarFragment<BaseRadioPresenter> implements RadioRecommendView, XmLocationModule.CityListener {
    private RecyclerView2 recyclerView;
    private RadioMainPageAdapterVH adapter;
    /**
     * Raw category argument, set in handleArgs. It drives the full-list navigation, the page title
     * and the local-page reload on city change.
     */
    private String pageType;
    private GridSpaceDecoration itemDecoration;
    /**
     * Created lazily on the first landscape setup and reused after that, so it can be removed and
     * re-added across rotations.
     */
    private GridSpaceDecoration gridSpacingDecoration;


    /**
     * Maps the category argument to a trace sub-page name. For example, "网络" gives
     * mainRadioNetPage, while missing arguments or any other value give "unknown".
     */
    private String resolvePageName() {
        String pageName = "unknown";
        if (getArguments() == null) {
            return pageName;
        }
        String title = getArguments().getString("bundle_key_type");
        if ("本地".equals(title)) {
            pageName = "mainRadioLocalPage";
        } else if ("列表国家".equals(title)) {
            pageName = "mainRadioCountryPage";
        } else if ("网络".equals(title)) {
            pageName = "mainRadioNetPage";
        }
        return pageName;
    }



    private void setupItemClick() {
        final String pageName = resolvePageName();

        // The listener belongs to the current adapter. Because setupRecyclerView replaces the
        // adapter, this method must run after each call to it.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // item type 2 opens the full list for this page type
            if (adapter.getItemViewType(position) == 2) {
                // The list title is formatted from pageType, and the same pageType is passed along
                // as the category to show.
                FragmentUtils.showCommonRadioCategory(TabNameFormatter.toListTitle(pageType), pageType);
            } else {
                List<RadioCommonMultiItem> datas = this.adapter.getData();
                if (datas.size() == 0) {
                    return;
                }
                if (position <= datas.size()) {
                    getPresenter().showRadio(datas.get(position).getRadio());
                    // The trace event records the radio id, the clicked position and isPlaying
                    // true under mainPage / mainRadioPage / the resolved sub-page.
                    TraceBuilder builder = createTrackEvent(pageName);
                    builder.setItem("listItem");
                    builder.put("radioId", datas.get(position).getRadio().getId());
                    builder.put("position", position);
                    builder.put("isPlaying", true);
                    builder.send();
                }
            }
        });
    }


    private void setupRecyclerView() {
        // Items from the old adapter are carried into the new one, so a rotation does not blank
        // the list. On the first call the adapter is null and the list starts empty.
        List<RadioCommonMultiItem> data = new ArrayList<>();
        if (adapter != null) {
            data = adapter.getData();
        }
        if (ScreenUtils.isLandscape()) {
            // Two spans in a horizontal grid gives two rows that scroll sideways.
            recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 2, RecyclerView.HORIZONTAL, false));
            if (gridSpacingDecoration == null) {
                gridSpacingDecoration = new GridSpaceDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.size_16px), ResourceUtils.getDimensionPixelSize(R.dimen.size_8px));
            }
            // Removing before adding keeps a decoration from being stacked. Without this, each
            // landscape rotation would add the spacing again.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.removeItemDecoration(gridSpacingDecoration);
            recyclerView.addItemDecoration(gridSpacingDecoration);
            adapter = new RadioMainPageAdapterVH(data);
            // items of type 2 take up both spans
            adapter.setSpanSizeLookup((gridLayoutManager, i) -> {
                RadioCommonMultiItem item = adapter.getData().get(i);
                if (item.getItemType() == 2) {
                    return 2;
                } else {
                    return 1;
                }
            });

        } else {
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.removeItemDecoration(gridSpacingDecoration);
            // Portrait drops the grid spacing and uses a plain vertical list.
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(_mActivity, RecyclerView.VERTICAL, false));
            adapter = new RadioMainPageAdapterVH(data);
        }
        // Must be set before setAdapter, because RecyclerView.Adapter throws if stable ids are
        // changed once it has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_radio_common_h;
    }

    /**
     * The title is stored under the key that handleArgs and resolvePageName read back.
     */
    public static RadioMainPageFragment newInstance(String title) {
        RadioMainPageFragment fragment = new RadioMainPageFragment();

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_type", title);
        fragment.setArguments(bundle);

        return fragment;
    }

    private TraceBuilder createTrackEvent(String pageName) {
        TraceBuilder builder = TraceManager.newBuilder();
        builder.setPage("mainPage");
        builder.setSubPages(new String[]{"mainRadioPage", pageName});
        return builder;
    }

    @Override
    public void showItems(List<RadioCommonMultiItem> items) {
        showNormalContent();
        if (!canUpdateUi()) {
            return;
        }
        // A null result only ends load-more and leaves the current items in place.
        if (items == null) {
            adapter.loadMoreEnd();
            return;
        }
        // An empty result shows the no-content state only when nothing is displayed yet.
        if (items.size() == 0) {
            if (adapter.getData().isEmpty()) {
                showNoContent();
            }
            adapter.loadMoreEnd();
            return;
        }

        // Replaces all items at once and then ends load-more.
        adapter.setNewData(items);
        adapter.loadMoreEnd();
    }

    @Override
    public void showError(int code, String message) {
        // With nothing displayed, the whole page shows the network error. Otherwise only the
        // load-more footer shows the failure.
        if (ObjectUtils.isEmpty(adapter.getData())) {
            showNetError();
        } else {
            adapter.loadMoreFail();
        }
        adapter.loadMoreComplete();
    }

    @Override
    public void refreshPlayState() {
        if (adapter != null) {
            // Rebinds every item so the rows reflect the current playback state.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void handleArgs(Bundle arguments) {
        super.handleArgs(arguments);
        pageType = arguments.getString("bundle_key_type");
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);

        recyclerView = findViewById(R.id.listview);
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        setupRecyclerView();


        setupItemClick();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the list for the new orientation, then re-attaches the click listener to the
        // adapter that was just created.
        setupRecyclerView();
        setupItemClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XmLocationModule.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        XmLocationModule.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onCityFound(String cityCode, String cityName) {
        if (canUpdateUi()) {
            // Only the local page depends on the city. Its items are cleared and redrawn empty
            // before reloadData fetches data for the new city.
            if ("本地".equals(pageType)) {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                reloadData();
            }
        }
    }

    @Override
    public void onCityFailure() {

    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("首页");
        builder.appendSubtitle("广播");
        // The page title ends with the category value, for example home / radio / 本地.
        builder.appendSubtitle(pageType);
        return builder.build();
    }

    @Override
    protected BaseRadioPresenter createPresenter() {
        return new RadioMainPagePresenter();
    }

}
