/*
 * Shows an album's detail screen: a header with cover, intro, announcer, sort and subscribe
 * controls, a paged track list, an optional bottom bar of up to two price buttons and, in compact
 * landscape mode, a side list of similar albums. Layouts are picked by orientation, so views are
 * looked up and listeners bound again on each configuration change, with initViews always run
 * before bindListeners. User actions go to an AlbumPresenter (an AlbumDetailPresenter), which
 * calls back through the AlbumDetailView methods here to fill the header, append track pages, set
 * the price buttons and report errors. The header is inflated on its own and attached to the track
 * adapter when tracks or the end of loading arrive.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.common.widget.decoration.GridSpaceDecoration;
import com.ximalaya.ting.android.car.business.module.album.adapter.NewTrackAdapter;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumDetailView;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumPresenter;
import com.ximalaya.ting.android.car.business.module.album.presenter.AlbumDetailPresenter;
import com.ximalaya.ting.android.car.dialog.preset.NormalDialogStyle2;
import com.ximalaya.ting.android.car.business.module.similar.adapter.FindSimilarAdapter;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.device.TimeUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.car.view.adapter.CustomLoadMoreView;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.HashMap;
import java.util.List;

public class AlbumFragmentH extends CommonCarFragment<AlbumPresenter> implements View.OnClickListener, AlbumDetailView {

    /**
     * Header widgets; they are assigned in initHeaderView, so they point at the header built for
     * the current orientation.
     */
    private TextView orderText;
    private IconTextView orderIcon;
    private TextView selectText;
    private CarCoverView coverView;
    private TextView introText;
    private View introView;
    private TextView introButton;
    private TextView playCountText;
    private TextView currentRangeText;
    /**
     * Main track list; bindListeners and several show methods assume initViews has assigned it.
     */
    private RecyclerView trackList;
    /**
     * Bound to the same view id as viewContainer; showPriceInfo toggles its visibility while
     * adjustContainerLayout replaces the layout params through viewContainer.
     */
    private View rootContainer;
    private TextView primaryButton;
    private TextView primaryOriginalPrice;
    private View primaryButtonContainer;
    private TextView secondaryButton;
    private TextView secondaryOriginalPrice;
    private View secondaryButtonContainer;
    private View viewContainer;
    private FloatingActionButton goTopButton;
    private IconTextView subscribeIcon;
    private ImageView announcerAvatar;
    private TextView announcerName;
    private Group freeListenGroup;
    private TextView freeListenValue;

    /**
     * Track list adapter, created again on each initViews call; headerView is added to it as a
     * header.
     */
    NewTrackAdapter trackAdapter;
    private ConstraintLayout headerView;
    /**
     * Similar-albums adapter, created only by initSimilarView, which runs only in compact
     * landscape mode.
     */
    FindSimilarAdapter similarAdapter;
    private ConstraintLayout noSimilarHeader;
    private ConstraintLayout moreSimilarView;
    private TextView discountText;

    /**
     * Attached to the secondary price slot (the one showing btn1); a click asks the presenter for
     * its next page.
     */
    private View.OnClickListener introClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPresenter().loadNextPage();
        }
    };
    /**
     * Attached to the primary price slot (the one showing btn2); a click asks the presenter to
     * refresh.
     */
    private View.OnClickListener playAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPresenter().refresh();
        }
    };

    /**
     * Inflates the header without a parent because it is later handed to trackAdapter as a header
     * view rather than added to the layout directly. Compact landscape gets the intro label with a
     * trailing ">", and the find-similar group is hidden in compact mode since that mode shows
     * similar albums in a side list instead.
     */
    private void initHeaderView() {
        headerView = (ConstraintLayout) View.inflate(getContext(),
                ScreenUtils.isLandscape() ? R.layout.layout_album_head_h : R.layout.layout_album_head_v, null);
        coverView = headerView.findViewById(R.id.iv_album_cover);
        introText = headerView.findViewById(R.id.tv_album_intro);
        introView = headerView.findViewById(R.id.view_intro);
        introButton = headerView.findViewById(R.id.btn_album_intro);
        introButton.setText(AppConfig.compactMode && ScreenUtils.isLandscape() ? "查看简介>" : "查看简介");
        playCountText = headerView.findViewById(R.id.tv_play_count);
        orderIcon = headerView.findViewById(R.id.iv_order);
        orderText = headerView.findViewById(R.id.tv_order);
        currentRangeText = headerView.findViewById(R.id.tv_select_currnet);
        selectText = headerView.findViewById(R.id.tv_select);
        announcerAvatar = headerView.findViewById(R.id.announcer_avatar);
        announcerName = headerView.findViewById(R.id.announcer_name);
        subscribeIcon = headerView.findViewById(R.id.tv_subscribe);
        discountText = headerView.findViewById(R.id.tv_has_discount);
        freeListenValue = headerView.findViewById(R.id.tv_freeListen_value);
        freeListenGroup = headerView.findViewById(R.id.group_freeListen);
        Group findSimilarGroup = headerView.findViewById(R.id.group_findSimilar);
        findSimilarGroup.setVisibility(AppConfig.compactMode ? View.GONE : View.VISIBLE);

        // Name and avatar share one onClick case, so both open the announcer.
        announcerName.setOnClickListener(this);
        announcerAvatar.setOnClickListener(this);
        introView.setOnClickListener(this);
        headerView.findViewById(R.id.ll_findSimilar).setOnClickListener(this);

        headerView.findViewById(R.id.ll_select).setOnClickListener(this);

        // The order toggle is clickable only in landscape, matching showSortOrder, which updates
        // the order label only in landscape.
        if (ScreenUtils.isLandscape()) {
            headerView.findViewById(R.id.ll_order).setOnClickListener(this);
        }

        headerView.findViewById(R.id.ll_subscribe).setOnClickListener(this);
    }

    /**
     * Needs trackList, trackAdapter and goTopButton from initViews, so it must run after it; both
     * initUi and onConfigurationChanged keep that order.
     */
    private void bindListeners() {
        goTopButton.setOnClickListener(this);

        //设置按钮的滑动监听器
        trackList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Assumes the list uses a LinearLayoutManager, which initViews sets.
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // 只在滚动停止时根据第一个可见项切换回到顶部按钮
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Position 0 is the header, so the button hides once the header is visible
                    // again after scrolling stops.
                    if (position == 0) {
                        goTopButton.hide();
                    } else {
                        goTopButton.show();
                    }
                }
            }
        });

        trackAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests are ignored while the presenter reports page index 0; any
                // other index loads the next page without resetting the list (false).
                if (getPresenter().getPageIndex() != 0) {
                    getPresenter().loadTracks(false);
                }
            }
        }, trackList);

        trackAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Hands the whole loaded list and the clicked index to the presenter, then rebinds
                // every row so all items redraw against the presenter's new track state.
                getPresenter().setTracks(trackAdapter.getData(), i);
                baseQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only called in compact landscape; it assumes the landscape layout contains group_superH and
     * findSimilarListView. The "no similar" header is built here but only attached by showAlbums
     * when the result is empty, and the "more" footer stays hidden until the first showAlbums
     * call.
     */
    private void initSimilarView() {
        Group superHGroup = (Group) findViewById(R.id.group_superH);
        superHGroup.setVisibility(View.VISIBLE);
        RecyclerView similarList = (RecyclerView) findViewById(R.id.findSimilarListView);
        noSimilarHeader = (ConstraintLayout) View.inflate(getContext(), R.layout.layout_no_findsimilar_head, null);
        moreSimilarView = (ConstraintLayout) View.inflate(getContext(), R.layout.item_more_similar_content, null);
        similarList.addItemDecoration(new GridSpaceDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.size_15px), ResourceUtils.getDimensionPixelSize(R.dimen.size_15px)));
        similarList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        similarAdapter = new FindSimilarAdapter(null);
        similarAdapter.addFooterView(moreSimilarView);
        moreSimilarView.setVisibility(View.GONE);
        similarList.setAdapter(similarAdapter);

        moreSimilarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full similar-albums screen for the current album, passing the literal
                // source label.
                FragmentUtils.showFindSimilar(getPresenter().getAlbumId(), "专辑详情");
            }
        });

        similarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Switches the presenter to the tapped album; the adapter's items are
                // IOTAlbumFull, hence the cast.
                getPresenter().setAlbumId(((IOTAlbumFull) similarAdapter.getItem(i)).getId());
            }
        });
    }

    /**
     * Resolves views from the orientation-specific container layout; both price slots start hidden
     * until showPriceInfo decides what to show. A fresh track adapter is created each time, so
     * data loaded before a rotation is gone until the presenter reloads.
     */
    private void initViews() {
        rootContainer = findViewById(R.id.viewContainer);
        primaryButton = (TextView) findViewById(R.id.btn1);
        primaryOriginalPrice = (TextView) findViewById(R.id.btn1_delete);
        secondaryButton = (TextView) findViewById(R.id.btn2);
        secondaryOriginalPrice = (TextView) findViewById(R.id.btn2_delete);
        viewContainer = findViewById(R.id.viewContainer);
        primaryButtonContainer = findViewById(R.id.view1_container);
        primaryButtonContainer.setVisibility(View.GONE);
        secondaryButtonContainer = findViewById(R.id.view2_container);
        secondaryButtonContainer.setVisibility(View.GONE);
        trackList = (RecyclerView) findViewById(R.id.list_view);
        goTopButton = (FloatingActionButton) findViewById(R.id.btn_goTop);

        // The similar list must exist before the header is built, and only compact landscape has
        // it.
        if (AppConfig.compactMode && ScreenUtils.isLandscape()) {
            initSimilarView();
        }

        initHeaderView();

        trackAdapter = new NewTrackAdapter(null);
        trackList.setAdapter(trackAdapter);
        trackList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the list scrolls by itself rather than passing scroll
        // events to a parent.
        trackList.setNestedScrollingEnabled(false);
    }

    /**
     * Only landscape layouts are adjusted; in portrait the container keeps its XML params. The bar
     * is centred under the track list (start and end both constrained to list_view), pinned to the
     * bottom of root with a 15px margin and 40px high. Its width is 45% of the constrained span
     * when either slot is hidden or in compact mode, and 70% when both buttons show in normal
     * mode. It reads the slots' visibility, so callers must set that first.
     */
    private void adjustContainerLayout() {
        if (ScreenUtils.isLandscape()) {
            if (primaryButtonContainer.getVisibility() == View.GONE || secondaryButtonContainer.getVisibility() == View.GONE
                    || AppConfig.compactMode) {
                ConstraintLayout.LayoutParams params =
                        new ConstraintLayout.LayoutParams(0,
                                (int) AppContext.getResources().getDimension(R.dimen.size_40px));
                params.matchConstraintPercentWidth = 45.0f / 100.0f;
                params.bottomToBottom = R.id.root;
                params.bottomMargin = (int) AppContext.getResources().getDimension(R.dimen.size_15px);
                params.endToEnd = R.id.list_view;
                params.startToStart = R.id.list_view;
                viewContainer.setLayoutParams(params);
            } else {
                ConstraintLayout.LayoutParams params =
                        new ConstraintLayout.LayoutParams(0,
                                (int) AppContext.getResources().getDimension(R.dimen.size_40px));
                params.matchConstraintPercentWidth = 70.0f / 100.0f;
                params.bottomToBottom = R.id.root;
                params.bottomMargin = (int) AppContext.getResources().getDimension(R.dimen.size_15px);
                params.endToEnd = R.id.list_view;
                params.startToStart = R.id.list_view;
                viewContainer.setLayoutParams(params);
            }
        }
    }

    /**
     * Strikes through the whole string; callers pass only strings that passed a TextUtils.isEmpty
     * check, so the span always covers at least one character.
     */
    private CharSequence strikethrough(String priceString) {
        SpannableString ss = new SpannableString(priceString);
        ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public int getContainerLayoutId() {
        // Orientation decides the container layout, which is why views must be looked up again
        // after rotation.
        return ScreenUtils.isLandscape() ? R.layout.fra_album : R.layout.fra_album_v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout now matches the new orientation, so views and listeners are rebuilt before
        // asking the presenter to load the data again into the fresh adapter.
        initViews();
        bindListeners();
        getPresenter().reload();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // Same order as after rotation: views first, then listeners that use them.
        initViews();
        bindListeners();
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        // New arguments are applied to the presenter before reloading, so the reload uses the new
        // album.
        getPresenter().restoreState(args);
        getPresenter().reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_intro:
                // Reachable only while introView is enabled; showTag disables it when there is no
                // intro text.
                NormalDialogStyle2 dialog = new NormalDialogStyle2(_mActivity);
                dialog.setTitle("专辑简介");
                dialog.setContent(getPresenter().getIntro());
                dialog.setConfirmText("我知道了", "专辑简介弹框-我知道了");
                dialog.show();
                break;
            case R.id.ll_order:
                // Only landscape registers a click listener on ll_order, so this case fires only
                // there.
                getPresenter().toggleSort();
                break;
            case R.id.ll_select:
                getPresenter().showSortDialog(_mActivity);
                break;
            case R.id.ll_subscribe:
                getPresenter().toggleSubscribe(getChildFragmentManager());
                break;
            case R.id.announcer_name:
            case R.id.announcer_avatar:
                getPresenter().openAnnouncer();
                break;
            case R.id.ll_findSimilar:
                getPresenter().showDetail();
                break;
            case R.id.btn_goTop:
                // Scrolling to position 0 brings the header back; the scroll listener then hides
                // the button once scrolling stops.
                trackList.smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is released before the fragment's own teardown runs.
        trackAdapter.release();
        super.onDestroy();
    }

    @Override
    public void showLoadMoreEnd() {
        // Adds the header only if none is attached yet, so an album that ends on its first load
        // still shows it and repeated calls add it only once.
        if (trackAdapter.getHeaderLayoutCount() <= 0) {
            trackAdapter.addHeaderView(headerView);
        }
        showNormalContent();
        trackAdapter.loadMoreEnd();
    }

    @Override
    public void showDiscount(boolean hasDiscount) {
        discountText.setVisibility(hasDiscount ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSortOrder(boolean isInversion) {
        if (ScreenUtils.isLandscape()) {
            if (isInversion) {
                orderText.setText("正序");
                orderIcon.setText(R.string.car_icon_list_order_inverse);
            } else {
                orderText.setText("倒序");
                orderIcon.setText(R.string.car_icon_list_order_positive);
            }
        }
    }

    @Override
    public void showTracks(IOTPage<IOTTrackFull> tracks, boolean pageIndexZero, boolean isInversion, boolean isPositiveSort) {
        // When the adapter has no rows yet, the header is removed and added again so exactly one
        // header sits above the first page.
        if (ObjectUtils.isEmpty(trackAdapter.getData())) {
            trackAdapter.getData().clear();
            trackAdapter.removeHeaderView(headerView);
            trackAdapter.addHeaderView(headerView);
        }
        // A page marked as index zero replaces what is listed instead of being appended to it.
        if (pageIndexZero) {
            trackAdapter.getData().clear();
        }
        // The page's total and the inversion flag go to the adapter together with the items.
        trackAdapter.appendTracks(tracks.getItems(), tracks.getTotal(), isInversion);
        trackAdapter.loadMoreComplete();
        showNormalContent();

        updateTrackRange(tracks, isInversion, isPositiveSort);
    }

    /**
     * Builds the "当前节目" range label from the orderNum of the first and last loaded rows, counted
     * from one. Normal order: first orderNum 0 and last 19 give start 1 and end 20. Inverted with
     * total 100: first orderNum 99 gives end 100-99 = 1 and last orderNum 80 gives start 100-80 =
     * 20. isPositiveSort prints start~end, otherwise end~start. An empty list clears the label.
     */
    private void updateTrackRange(IOTPage<IOTTrackFull> tracks, boolean isInversion, boolean isPositiveSort) {
        if (ObjectUtils.isNotEmpty(trackAdapter.getData())) {
            int startNum;
            int endNum;

            if (!isInversion) {
                final int size = trackAdapter.getData().size();
                startNum = trackAdapter.getData().get(0).getOrderNum() + 1;
                endNum = trackAdapter.getData().get(size - 1).getOrderNum() + 1;
            } else {
                final int size = trackAdapter.getData().size();
                final int total = tracks.getTotal();
                endNum = total - trackAdapter.getData().get(0).getOrderNum();
                startNum = total - trackAdapter.getData().get(size - 1).getOrderNum();

            }

            if (isPositiveSort) {
                currentRangeText.setText("当前节目：" + startNum + "~" + endNum);
            } else {
                currentRangeText.setText("当前节目：" + endNum + "~" + startNum);
            }
        } else {
            currentRangeText.setText("");
        }
    }

    @Override
    public void showAlbums(List<IOTAlbumFull> albums, boolean empty) {
        // The "no similar" header is added only if no header is attached and removed only if one
        // is, so repeated calls never stack headers.
        if (empty) {
            if (similarAdapter.getHeaderLayoutCount() <= 0)
                similarAdapter.addHeaderView(noSimilarHeader);
        } else {
            if (similarAdapter.getHeaderLayoutCount() > 0)
                similarAdapter.removeHeaderView(noSimilarHeader);
        }

        similarAdapter.setNewData(albums);
        // The "more" footer stays hidden from initSimilarView until the first result arrives,
        // whether or not it is empty.
        moreSimilarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAlbumInfo(IOTAlbumFull album) {
        coverView.bindAlbum(album);
    }

    @Override
    public void showTitle(String title2) {
        // A null or empty title falls back to the same page title that returnLogicPageTitle
        // reports.
        if (ObjectUtils.isEmpty(title2) || title2.equals("")) {
            setPageTitle("专辑详情页");
        } else {
            setPageTitle(title2);
        }
    }

    @Override
    public void showPriceInfo(String btn1, String deleteText1, String btn2, String deleteText2) {
        // Everything is hidden first so that buttons from an earlier call don't linger, and the
        // bar is shown again in case an earlier call left it hidden. btn2 fills the primary slot
        // and btn1 the secondary slot. The background depends on whether one or both buttons are
        // shown.
        rootContainer.setVisibility(View.VISIBLE);
        primaryButtonContainer.setVisibility(View.GONE);
        primaryButton.setVisibility(View.GONE);
        primaryOriginalPrice.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.GONE);
        secondaryOriginalPrice.setVisibility(View.GONE);
        secondaryButtonContainer.setVisibility(View.GONE);

        // Exposure data is bound before the buttons are shown; it looks only at which texts are
        // non-empty.
        trackExposure(btn1, btn2);

        // Stays true unless both texts are empty; it picks the load-more footer style below.
        boolean hasButton = true;
        if (!TextUtils.isEmpty(btn2)) {
            primaryButtonContainer.setVisibility(View.VISIBLE);
            primaryButtonContainer.setOnClickListener(playAllClickListener);
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(btn2);
            if (!TextUtils.isEmpty(deleteText2)) {
                primaryOriginalPrice.setVisibility(View.VISIBLE);
                primaryOriginalPrice.setText(strikethrough(deleteText2));
            } else {
                primaryOriginalPrice.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(btn1)) {
                secondaryButtonContainer.setVisibility(View.VISIBLE);
                secondaryButtonContainer.setOnClickListener(introClickListener);
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setText(btn1);
                if (!TextUtils.isEmpty(deleteText1)) {
                    secondaryOriginalPrice.setVisibility(View.VISIBLE);
                    secondaryOriginalPrice.setText(strikethrough(deleteText1));
                } else {
                    secondaryOriginalPrice.setVisibility(View.GONE);
                }

                // With both buttons shown, the primary slot uses a style4 background (a blue
                // variant when AppConfig.useBlueTheme is on) and the secondary slot uses style3.
                primaryButtonContainer.setBackground(getResources().getDrawable(AppConfig.useBlueTheme ? R.drawable.bg_btn_buy_vip_style4_blue : R.drawable.bg_btn_buy_vip_style4));
                secondaryButtonContainer.setBackground(getResources().getDrawable(R.drawable.bg_btn_buy_vip_style3));
            } else {
                // Primary button alone gets style2.
                primaryButtonContainer.setBackground(getResources().getDrawable(R.drawable.bg_btn_buy_vip_style2));
            }
        } else if (!TextUtils.isEmpty(btn1)) {
            secondaryButtonContainer.setVisibility(View.VISIBLE);
            secondaryButtonContainer.setOnClickListener(introClickListener);
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(btn1);
            if (!TextUtils.isEmpty(deleteText1)) {
                secondaryOriginalPrice.setVisibility(View.VISIBLE);
                secondaryOriginalPrice.setText(strikethrough(deleteText1));
            } else {
                secondaryOriginalPrice.setVisibility(View.GONE);
            }
            // Secondary button alone gets style1, and its click still goes to introClickListener.
            secondaryButtonContainer.setBackground(getResources().getDrawable(R.drawable.bg_btn_buy_vip_style1));
        } else {
            hasButton = false;
            // With no button text, the whole bar is hidden.
            rootContainer.setVisibility(View.GONE);
        }
        // Must run after the visibility changes above, because the landscape width is chosen from
        // which slots are GONE.
        adjustContainerLayout();
        updateLoadMoreView(hasButton);
    }

    @Override
    public void showTrackCount(int trackCount) {
        // Only the value -1 shows the free-listen group; every other count hides it.
        if (trackCount == -1) {
            freeListenGroup.setVisibility(View.VISIBLE);
        } else {
            freeListenGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPlayingTrack(long playableDuration) {
        // The duration is formatted by TimeUtils and prefixed with "限免 ".
        freeListenValue.setText("限免 " + TimeUtils.formatDuration(playableDuration));
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    /**
     * 埋点 - 购买按钮曝光
     */
    private void trackExposure(String btn1, String btn2) {
        // Nothing is bound when there is no presenter, since every map value is read from it.
        if (getPresenter() == null) {
            return;
        }
        // The anonymous HashMap subclasses fill themselves in their initializer blocks. The
        // primary (btn2) map carries a fixed price value, and the secondary (btn1) map carries the
        // presale price, or "-1" when the presenter has no presale info. Both also record the
        // album id and the presenter's playing data id.
        HashMap<String, String> mapVip = new HashMap<String, String>() {{
            put("album_id", String.valueOf(getPresenter().getAlbumId()));
            put("price", "6");
            put("track_id", String.valueOf(getPresenter().getPlayingDataId()));
        }};

        HashMap<String, String> mapBuy = new HashMap<String, String>() {{
            put("album_id", String.valueOf(getPresenter().getAlbumId()));
            if (getPresenter().getPresaleInfo() != null) {
                put("price", String.valueOf(getPresenter().getPresaleInfo().price));
            } else {
                put("price", "-1");
            }
            put("track_id", String.valueOf(getPresenter().getPlayingDataId()));
        }};
        // Data is bound only to containers whose text is non-empty, which matches the slots
        // showPriceInfo then makes visible.
        if (!TextUtils.isEmpty(btn2)) {
            AutoTraceHelper.bindData(primaryButtonContainer, "", mapVip);
        }
        if (!TextUtils.isEmpty(btn1)) {
            AutoTraceHelper.bindData(secondaryButtonContainer, "", mapBuy);
        }
    }

    /**
     * Picks the load-more footer: CustomLoadMoreView when there is no price bar or in portrait,
     * otherwise a landscape footer layout, likely with room for the bar that sits over the list
     * bottom. Each call installs a new instance.
     */
    private void updateLoadMoreView(boolean hasButton) {
        if (!hasButton) {
            trackAdapter.setLoadMoreView(new CustomLoadMoreView());
            return;
        }

        if (ScreenUtils.isPortrait()) {
            trackAdapter.setLoadMoreView(new CustomLoadMoreView());
            return;
        }

        // The layout and view ids below tell the adapter's LoadMoreView which child views show the
        // loading, failed and ended states.
        trackAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.layout_album_load_more_footer;

            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        });
    }

    @Override
    protected AlbumPresenter createPresenter() {
        return new AlbumDetailPresenter();
    }

    /**
     * Stores the album id and play source in the fragment arguments under these keys.
     */
    public static AlbumFragmentH newInstance(long id, String source) {
        AlbumFragmentH fragment = new AlbumFragmentH();
        Bundle args = new Bundle();
        args.putLong("bundle_key_album_id", id);
        args.putString("bundle_key_album_play_source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showCover(String cover) {
        // Fills the play-count label with the given string.
        playCountText.setText(cover);
    }

    @Override
    public void showAuthor(String author) {
        // Wraps the value as "共" + value + "集" in the select label.
        selectText.setText("共" + author + "集");
    }

    @Override
    public void showTag(String tag) {
        // Counts as real intro text only if it is non-empty, not just whitespace (every whitespace
        // run is removed before comparing) and not the placeholder itself. Otherwise the
        // placeholder is shown, introView is disabled so the intro dialog cannot open, and the
        // button becomes INVISIBLE so it still keeps its space in the layout.
        if (!TextUtils.isEmpty(tag) && !tag.replaceAll("\\s*", "").equals("") && !TextUtils.equals(tag, "暂无简介")) {
            introText.setText(tag);
            introView.setEnabled(true);
            introButton.setVisibility(View.VISIBLE);
        } else {
            introText.setText("暂无简介");
            introView.setEnabled(false);
            introButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showDescription(String des) {
        announcerName.setText(des);
    }

    @Override
    public void showNotice(String notice) {
        // Loads the string as an image URL into the announcer avatar, with a default user icon and
        // a 10px transform size.
        ImageLoaderUtil.displayImageUrlWithTransform(this,
                announcerAvatar,
                notice,
                R.drawable.home_ic_user_default,
                ResourceUtils.getDimensionPixelSize(R.dimen.size_10px),
                ImageLoaderUtil.ImageDefaults.sizeLimit);
    }

    @Override
    public void showEmpty() {
        // Setting null data empties the track list.
        trackAdapter.setNewData(null);
    }

    @Override
    public void showUnsubscribed() {
        subscribeIcon.setTextColor(ResourceUtils.getColor(R.color.icon_uncollect_collected));
        subscribeIcon.setText(R.string.car_icon_collected);
    }

    @Override
    public void showError() {
        // With no rows loaded, the failure replaces the screen with the network error view; once
        // rows exist, only the load-more footer switches to its fail state, so the loaded tracks
        // stay visible.
        showNormalContent();
        if (ObjectUtils.isEmpty(trackAdapter.getData())) {
            showNetError();
        } else {
            trackAdapter.loadMoreFail();
        }
    }

    @Override
    public void showSubscribed() {
        // Subscribed state uses the selected icon in a fixed accent colour; showUnsubscribed
        // restores the plain icon and colour.
        subscribeIcon.setTextColor(ResourceUtils.getColor(R.color.color_ea5c4a));
        subscribeIcon.setText(R.string.car_icon_collected_selected);
    }

    @Override
    public String returnLogicPageTitle() {
        // Same fallback title that showTitle uses for an empty title.
        return "专辑详情页";
    }
}
