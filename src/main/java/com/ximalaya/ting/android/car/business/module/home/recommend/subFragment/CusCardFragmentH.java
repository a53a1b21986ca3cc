/*
 * Shows the cards of one recommend tab in a spannable grid and reacts to taps on a card or on its
 * play button. setupViews builds a new CusCardAdapter that keeps any items the previous one held,
 * and picks the grid and side margins for the current orientation. bindListeners then attaches the
 * click handlers to that adapter, so initUi and onConfigurationChanged always call the two
 * together. RecommendPresenter pushes items through showRecommendItems, and the click handlers ask
 * it to play or select content.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.model.RecommendMultiItem;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.adapter.CusCardAdapter;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.TrackListPresenter;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.TrackListView;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.presenter.RecommendPresenter;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;
import com.ximalaya.ting.android.car.router.UriRouter;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.SpannableGridLayoutManager;
import org.lucasr.twowayview.widget.TwoWayView;

public class CusCardFragmentH extends CommonCarFragment<TrackListPresenter>
        implements TrackListView {

    private static final String TAG = CusCardFragmentH.class.getSimpleName();
    private TwoWayView recyclerView;
    private SpannableGridLayoutManager layoutManager;
    private CusCardAdapter cardAdapter;

    public static CusCardFragmentH newInstance(Long tabId, int tabType) {
        Bundle args = new Bundle();
        CusCardFragmentH fragment = new CusCardFragmentH();
        args.putLong("tab_id", tabId);
        args.putInt("tab_type", tabType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_main_custommed_card_horizontal;
    }

    private void setupViews() {
        recyclerView = (TwoWayView) findViewById(R.id.rv_cards);
        RecyclerViewTuner.tuneRecyclerView(this,recyclerView);

        // Carrying the old adapter's data over means a rotation keeps the cards without a reload.
        // On first setup the adapter starts with null.
        if (ObjectUtils.isNotEmpty(cardAdapter) && ObjectUtils.isNotEmpty(cardAdapter.getData())) {
            cardAdapter = new CusCardAdapter(cardAdapter.getData());
        } else {
            cardAdapter = new CusCardAdapter(null);
        }

        boolean isLandscape = ScreenUtils.isLandscape();
        if (isLandscape) {
            // Landscape scrolls horizontally on a grid of 2 columns and 2 rows with size_20px side
            // margins. Portrait scrolls vertically on 3 by 3 with size_12px margins.
            layoutManager = new SpannableGridLayoutManager(TwoWayLayoutManager.Orientation.HORIZONTAL, 2, 2);
            recyclerView.setLayoutManager(layoutManager);
            // The margins are written into the existing layout params object, which must be
            // ConstraintLayout params.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)recyclerView.getLayoutParams();
            layoutParams.setMargins(ResourceUtils.getDimensionPixelSize(R.dimen.size_20px),0, ResourceUtils.getDimensionPixelSize(R.dimen.size_20px),0);
        } else {
            layoutManager = new SpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 3, 3);
            recyclerView.setLayoutManager(layoutManager);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)recyclerView.getLayoutParams();
            layoutParams.setMargins(ResourceUtils.getDimensionPixelSize(R.dimen.size_12px),0, ResourceUtils.getDimensionPixelSize(R.dimen.size_12px),0);
        }
        recyclerView.setAdapter(cardAdapter);
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setupViews();
        bindListeners();
    }

    private void bindListeners() {
        // A tap on the card body goes to handleItemClick. A tap on the play background is handled
        // by router type below.
        cardAdapter.setOnItemClickListener((adapter, view, position) -> handleItemClick(position));

        cardAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Child clicks from any other view are ignored.
            if (view.getId() != R.id.iv_card_play_bg) {
                return;
            }
            // Router type 3 selects an album by its router, 1 plays the card, and 2 selects a
            // track. Any other type does nothing. getRouterType is read again for each comparison.
            if(cardAdapter.getRouterType(position) == 3){
                getPresenter().selectAlbum(cardAdapter.getRouter(position));
            }else if(cardAdapter.getRouterType(position) == 1){
                playItem(position);
            }else if(cardAdapter.getRouterType(position) == 2 ){
                getPresenter().selectTrack(cardAdapter.getRouter(position));
            }
        });
    }

    private void handleItemClick(int position) {
        // A secondary-page card navigates using this page's title. Failing that, a one-key-play
        // card starts playing; otherwise the tap does nothing.
        if (cardAdapter.isSecondaryPage(position)) {
            UriRouter.route(cardAdapter.getRouter(position), returnLogicPageTitle());
        } else if (cardAdapter.isOneKeyPlay(position)) {
            playItem(position);
        }
    }

    private void playItem(int position) {
        // The item at position must be a RecommendMultiItem with a card. The arguments go in the
        // order position, card id, the adapter's getCardId value, then getAlgorithmType.
        long cardId = ((RecommendMultiItem) cardAdapter.getData().get(position)).getIOTCardVO().getId();
        long categoryId = cardAdapter.getCardId(position);
        long moduleType = cardAdapter.getAlgorithmType(position);
        // Without a presenter, the play request is dropped.
        if (ObjectUtils.isNotEmpty(getPresenter())) {
            getPresenter()
                    .loadTrackPage(position, cardId, categoryId, moduleType);
        }
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("首页");
        builder.appendSubtitle("卡片页");
        return builder.build();
    }

    @Override
    protected TrackListPresenter createPresenter() {
        return new RecommendPresenter();
    }

    @Override
    protected boolean autoRefreshFra() {
        return true;
    }

    @Override
    public void showRecommendItems(List<RecommendMultiItem> recommendMultiItems) {
        // Only the log needs the null check. The list goes to the adapter whether or not it is
        // null, and all items are refreshed.
        if (recommendMultiItems != null) {
            Log.v(TAG, "recommendMultiItems.size:" + recommendMultiItems.size());
        }
        cardAdapter.setItemList(recommendMultiItems);
        cardAdapter.refreshAll(-1, -1, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupViews();
        bindListeners();
    }

    @Override
    protected void refreshTenMinus() {
        getPresenter().clearSavedState();
    }

    @Override
    public void refreshPlayState() {
        // The play state can be reported before setupViews has created the adapter.
        if (ObjectUtils.isEmpty(cardAdapter)) {
            return;
        }
        cardAdapter.refreshAll(-1, -1, true);
    }
}
