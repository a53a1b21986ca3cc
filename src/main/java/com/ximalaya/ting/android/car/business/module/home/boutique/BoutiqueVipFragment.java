/*
 * Shows one boutique VIP tab as a list of cards and albums, with an optional membership header and
 * a footer link, and starts playback when those cards are tapped. The presenter feeds data in
 * through showBoutique, showHeader and refreshPlayState. setupRecyclerView builds the layout
 * manager, decoration and a new adapter for the current orientation, so bindListeners must run
 * after it every time. The three listener classes call back into playItemAt, playAlbumFromUrl and
 * playLiveFromUrl, which either toggle the current playback or hand the ids to the presenter to
 * load. Header and footer are inflated through the layout inflate aspect.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.model.BoutiqueMultiItem;
import com.ximalaya.ting.android.car.business.module.home.boutique.adapter.BoutiqueVipAdapter;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiquePresenter;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiqueView;
import com.ximalaya.ting.android.car.business.module.home.boutique.tab.BoutiqueTabPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryHostFragmentH;
import com.ximalaya.ting.android.car.router.UriRouter;
import com.ximalaya.ting.android.car.common.widget.decoration.GridSpaceDecoration;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTVipTab;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardSegent;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.RecyclerView2;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

import app.layoutinflate.LayoutInflaterAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 付费内容-会员曲目精品
 */
public class BoutiqueVipFragment extends CommonCarFragment<BoutiquePresenter> implements BoutiqueView {
    /**
     * Static join-point descriptions of the LayoutInflater.inflate(int, ViewGroup) calls in
     * createHeaderView and createFooterView. Each is paired with a runtime JoinPoint before that
     * inflate is routed through LayoutInflaterAspect.
     */
    private static JoinPoint.StaticPart headerInflateJoinPoint = null;
    private static JoinPoint.StaticPart footerInflateJoinPoint = null;

    static {
        // Both parts are built once, at class load, so that the join points carry their source
        // file and owning class.
        Factory factory = new Factory("BoutiqueVipFragment.java", BoutiqueVipFragment.class);
        headerInflateJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater",
                "int:android.view.ViewGroup", "resource:root", "", "android.view.View"), 0);
        footerInflateJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater",
                "int:android.view.ViewGroup", "resource:root", "", "android.view.View"), 0);
    }

    private static final String TAG = BoutiqueVipFragment.class.getSimpleName();

    private Group loginGroup;
    private Group noLoginGroup;
    private TextView nameView;
    private TextView contentView;
    private CarImageView avatarView;

    /**
     * The tab type decides the page shape. Type 1 gets the membership header and a footer that
     * routes through the album card; type 2 gets a footer that opens a category page; any other
     * value gets a footer whose click does nothing.
     */
    private int tabType;
    private String tabName;

    /**
     * setupRecyclerView replaces this on every call, so listeners, header and footer must be
     * attached again afterwards. It is package-private because the listener classes read it.
     */
    BoutiqueVipAdapter adapter;
    private RecyclerView2 recyclerView;

    /**
     * Both decorations are created lazily and kept for the fragment's life, so rotating back and
     * forth swaps the same two instances rather than creating new ones.
     */
    private GridSpaceDecoration gridItemDecoration;
    private GridSpaceDecoration linearItemDecoration;

    /**
     * Set only when playItemAt paused the item at playingPosition; the next tap on that same
     * position then resumes instead of reloading.
     */
    boolean paused = false; // 暂停/继续状态
    /**
     * Adapter data index of the last one-key item tapped in playItemAt, or -1 before any tap.
     */
    int playingPosition = -1;
    /**
     * Kept so that showHeader can change its width in landscape; only createHeaderView sets it.
     */
    private View headerView;

    /**
     * Packs the tab's id, type and name into the arguments; handleArgs later reads the type and
     * name back.
     */
    public static BoutiqueVipFragment newInstance(IOTBoutiqueTab tab) {
        Bundle bundle = new Bundle();
        BoutiqueVipFragment fragment = new BoutiqueVipFragment();
        bundle.putInt("bundle_tab_id", tab.getId());
        bundle.putInt("bundle_tab_type", tab.getType());
        bundle.putString("bundle_tab_name", tab.getName());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_boutique_vip;
    }

    @Override
    protected BoutiquePresenter createPresenter() {
        return new BoutiqueTabPresenter();
    }

    @Override
    public void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        tabType = bundle.getInt("bundle_tab_type");
        tabName = bundle.getString("bundle_tab_name");
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        initViews();
        bindListeners();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation needs a new layout manager, decoration and header layout. setupRecyclerView
        // also replaces the adapter, so the listeners are bound again to the new one.
        setupRecyclerView();
        bindListeners();
    }

    @Override
    public String returnLogicPageTitle() {
        // The title is built from home, the boutique page and this tab's name. It is also passed
        // to the router whenever a click routes away from this page.
        TitleBuilder titleBuilder = new TitleBuilder();
        titleBuilder.setMainTitle("首页");
        titleBuilder.appendSubtitle("精品页");
        titleBuilder.appendSubtitle(tabName);
        return titleBuilder.build();
    }

    @Override
    public void hideContent() {
        // Hiding the content here means opening the login dialog in the child fragment manager.
        FragmentUtils.showLoginDialog(getChildFragmentManager());
    }

    private void initViews() {
        recyclerView = (RecyclerView2) findViewById(R.id.rv_list);
        setupRecyclerView();
    }

    private List<BoutiqueMultiItem> items;

    @Override
    public void showBoutique(List<IOTCardVO> cards, List<IOTAlbumFull> albums, IOTVipTab vipTab) {
        // The tab is kept for the footer click. Its category id is also written into the arguments
        // under category_id.
        this.vipTab = vipTab;
        if (this.vipTab != null && getArguments() != null) {
            getArguments().putInt("category_id", vipTab.getCategoryId());
        }
        // items is kept because the span lookup in bindListeners reads span sizes from it.
        items = getPresenter().buildMultiItems(cards, albums);
        adapter.setNewData(items);
        // a reload keeps the footer already there (its click reads vipTab)
        if (adapter.getFooterLayoutCount() == 0) {
            addFooterView();
        }
    }

    private IOTVipTab vipTab;

    private void setupRecyclerView() {
        // Landscape uses a horizontal grid with 2 rows, so cards flow sideways; portrait uses a
        // vertical list.
        if (ScreenUtils.isLandscape()) {
            GridLayoutManager layoutManager = new GridLayoutManager(getCActivity(), 2);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            if (gridItemDecoration == null) {
                gridItemDecoration = new GridSpaceDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.size_16px), ResourceUtils.getDimensionPixelSize(R.dimen.size_8px));
            }
            // Removing the other orientation's decoration first leaves only one set of spacing
            // attached after a rotation.
            recyclerView.removeItemDecoration(linearItemDecoration);
            recyclerView.addItemDecoration(gridItemDecoration);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getCActivity());
            recyclerView.setLayoutManager(layoutManager);
            if (linearItemDecoration == null) {
                linearItemDecoration = new GridSpaceDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), ResourceUtils.getDimensionPixelSize(R.dimen.size_5px));
            }
            recyclerView.removeItemDecoration(gridItemDecoration);
            recyclerView.addItemDecoration(linearItemDecoration);
        }

        // The old adapter's data carries the list across a rotation. With no data yet, an empty
        // adapter is made and the footer waits for showBoutique.
        List<BoutiqueMultiItem> data = null;
        if (adapter != null) {
            data = adapter.getData();
        }
        if (ObjectUtils.isEmpty(data)) {
            adapter = new BoutiqueVipAdapter(this, new ArrayList<>());
        } else {
            adapter = new BoutiqueVipAdapter(this, data);
            // A new adapter starts without a footer, so the footer is added again here whenever
            // there is data to keep.
            addFooterView();
        }

        // Only tabType 1 has a header; refreshPlayState and showHeader depend on this.
        if (tabType == 1) {
            addHeaderView();
        }
        recyclerView.setAdapter(adapter);

        // 取消局部刷新item时的闪动效果
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(new ItemClickListener(this));
        adapter.setOnItemChildClickListener(new ItemChildClickListener(this));
        // Each position takes the span size that its BoutiqueMultiItem declares; for example, 2
        // fills both rows of the landscape grid.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            int spanSize = items.get(position).getSpanSize();
            return spanSize;
        });
    }

    @Override
    public void refreshPlayState() {
        // Finds the card that is now playing and redraws the old and new rows so that their play
        // state updates.
        if (ObjectUtils.isEmpty(adapter)) {
            return;
        }
        // should show one as playing
        int currentPlayingIndex = adapter.getPlayingPosition();

        // Only card items (type 1) are scanned, and the first match wins. A live card (router type
        // 3) matches when the live id parsed from its route is the playlist being played. Any
        // other card matches when PlayTools reports its card id, album id and card album id as the
        // current segment.
        int newIndexPlaying = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            int cardRouterType = adapter.getRouterType(i);
            if (adapter.getData().get(i).getItemType() == 1) {
                if (cardRouterType == 3) {
                    PlayStateModule psm = PlayStateModule.getInstance();
                    long liveId = adapter.parseLiveId(adapter.getRoute(i));
                    if (psm.isPlayingPlaylist(liveId)) {
                        newIndexPlaying = i;
                        break;
                    }
                } else {
                    long cardId = adapter.getData().get(i).getCard().getId();
                    long albumId = adapter.getAlbumId(i);
                    long cardAlbumId = adapter.getCardAlbumId(i);
                    String compoundSegmentId = cardId + "," + albumId;
                    if (PlayTools.isCurrentSegment(cardId, albumId, cardAlbumId)) {
                        newIndexPlaying = i;
                        break;
                    }
                }
            }
        }

        // The old position comes from the adapter and is redrawn as it is. The new index is a data
        // index, so when the header is present (tab type 1) it is shifted by one to the adapter
        // position; for example, data index 3 becomes row 4.
        if (currentPlayingIndex != -1) {
            adapter.notifyItemChanged(currentPlayingIndex);
        }
        if (newIndexPlaying != -1) {
            if (tabType == 1) {
                adapter.notifyItemChanged(newIndexPlaying + 1);
            } else {
                adapter.notifyItemChanged(newIndexPlaying);
            }
        }
    }

    @Override
    public void showHeader(boolean isLogin, boolean isVip, String name, String avatar, String remainDays) {
        // loginGroup exists only after createHeaderView has run, which happens only for tab type
        // 1, so other tabs ignore header updates.
        if (loginGroup == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        boolean landscape = ScreenUtils.isLandscape();
        // A logged-in VIP gets the narrower 120px landscape header with name, days left and a
        // round avatar. Anyone else sees the no-login group in a 164px header. The width changes
        // only in landscape, where createHeaderView gave the header a fixed width; in portrait it
        // spans the parent.
        if (isLogin && isVip) {
            if (landscape) {
                layoutParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.size_120px);
            }
            loginGroup.setVisibility(View.VISIBLE);
            noLoginGroup.setVisibility(View.GONE);

            nameView.setText(name);
            // remainDays is appended as given; for example, "30" gives "30天后到期".
            contentView.setText(remainDays + "天后到期");
            avatarView.loadNetRes(avatar)
                    .skipCheckTag()
                    .circle()
                    .build();
        } else {
            loginGroup.setVisibility(View.GONE);
            noLoginGroup.setVisibility(View.VISIBLE);
            if (landscape) {
                layoutParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.size_164px);
            }
        }
    }

    private void addHeaderView() {
        // In landscape the header is added with index -1 and orientation 0, which are
        // BaseQuickAdapter's append position and horizontal header layout. This places it before
        // the cards in the sideways scroll.
        if (ScreenUtils.isLandscape()) {
            adapter.addHeaderView(createHeaderView(), -1, 0);
        } else {
            adapter.addHeaderView(createHeaderView());
        }
    }

    private View createHeaderView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        int layout;
        if (ScreenUtils.isLandscape()) {
            layout = R.layout.boutique_headview_h;
        } else {
            layout = R.layout.boutique_headview_v;
        }
        // The inflate is wrapped in a JoinPoint and handed to LayoutInflaterAspect, which runs
        // inflateHeaderView through the BoutiqueVipCreateViewA closure. Because root is null, the
        // view comes back unattached and without layout params from a parent.
        JoinPoint joinPoint = Factory.makeJP(headerInflateJoinPoint, this, layoutInflater, Conversions.intObject(layout), null);
        headerView = (View) LayoutInflaterAspect.aspectOf().aroundInflate(new BoutiqueVipCreateViewA(
                new Object[]{this, layoutInflater, Conversions.intObject(layout), null, joinPoint}).linkClosureAndJoinPoint(4112));
        // The inflated view has no layout params, so they are set here. Landscape gets a
        // 164px-wide, full-height column that is not laid out as flow; portrait gets full width
        // and content height, laid out as flow.
        ConstraintLayout.LayoutParams layoutParams;
        if (ScreenUtils.isLandscape()) {
            layoutParams = new ConstraintLayout.LayoutParams(ResourceUtils.getDimensionPixelSize(R.dimen.size_164px), ConstraintLayout.LayoutParams.MATCH_PARENT);
            adapter.setHeaderViewAsFlow(false);
        } else {
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            adapter.setHeaderViewAsFlow(true);
        }
        headerView.setLayoutParams(layoutParams);
        TextView tvBtn = headerView.findViewById(R.id.tv_btn);
        // showHeader fills in these fields later.
        noLoginGroup = headerView.findViewById(R.id.group_no_login);
        loginGroup = headerView.findViewById(R.id.group_login);
        avatarView = headerView.findViewById(R.id.iv_avatar);
        nameView = headerView.findViewById(R.id.tv_name);
        contentView = headerView.findViewById(R.id.tv_content);
        TextView tvPurchase = headerView.findViewById(R.id.tv_purchase_vip);
        getPresenter().clearReferences();
        // A click anywhere on the header goes to HeaderClickListener, which clears the presenter's
        // saved state.
        headerView.setOnClickListener(new HeaderClickListener(this));
        return headerView;
    }

    private void addFooterView() {
        // items stays null until the first showBoutique, so the call from setupRecyclerView adds
        // nothing before data arrives.
        if (items == null) {
            return;
        }
        if (ScreenUtils.isLandscape()) {
            adapter.addFooterView(createFooterView(), -1, 0);
        } else {
            adapter.addFooterView(createFooterView());
        }
    }

    private View createFooterView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated through the aspect like the header, via inflateFooterView and
        // BoutiqueVipCreateViewB, again with no root.
        JoinPoint joinPoint = Factory.makeJP(footerInflateJoinPoint, this, layoutInflater, Conversions.intObject(R.layout.boutique_footview), null);
        View view = (View) LayoutInflaterAspect.aspectOf().aroundInflate(new BoutiqueVipCreateViewB(
                new Object[]{this, layoutInflater, Conversions.intObject(R.layout.boutique_footview), null, joinPoint}).linkClosureAndJoinPoint(4112));
        // Landscape gets a 104px-wide, full-height column at the end of the sideways grid;
        // portrait gets a full-width row 50px tall.
        ConstraintLayout.LayoutParams layoutParams;
        if (ScreenUtils.isLandscape()) {
            layoutParams = new ConstraintLayout.LayoutParams(ResourceUtils.getDimensionPixelSize(R.dimen.size_104px), ConstraintLayout.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize(R.dimen.size_50px));
        }
        view.setLayoutParams(layoutParams);
        // The click does nothing until showBoutique has supplied vipTab. Tab type 2 opens the
        // tab's category page. Tab type 1 routes to the album card's segment whose time window
        // holds the server time.
        view.setOnClickListener(v -> {
            if (vipTab != null) {
                if (tabType == 2) {
                    FragmentUtils.pushFragment(CategoryHostFragmentH.newInstance(vipTab.getTabName(), vipTab.getCategoryId(), true));
                    return;
                }
                if (tabType == 1) {
                    IOTCardVO iotCard = vipTab.getAlbumCard();
                    if (iotCard == null) {
                        return;
                    }
                    List<IOTCardSegent> iotCardSegments = iotCard.getIOTCardSegments();
                    String route = null;
                    // Every segment is checked, and the last match wins. The bounds are strict: a
                    // segment with begin 100 and end 200 matches server time 150 but not 100 or
                    // 200. If nothing matches, route stays null and nothing happens.
                    for (IOTCardSegent segent : iotCardSegments) {
                        long serverTime = ApiClient.getInstance().getServerTime();
                        if (segent.getDurationBegin() < serverTime && segent.getDurationEnd() > serverTime) {
                            route = segent.getRouter();
                        }
                    }
                    if (route != null) {
                        UriRouter.route(route, returnLogicPageTitle());
                    }
                }
            }
        });
        return view;
    }

    /**
     * Handles a tap on a one-key-play card at data index position, after first setting list play
     * mode. There are three cases: a tap on the same position after this page paused it resumes
     * playback; a tap on the current segment toggles between pause and play; any other tap asks
     * the presenter to load the card.
     */
    final void playItemAt(int position) {
        XmPlayerManager playerManager = XmPlayerManager.getInstance(getContext());
        playerManager.setPlayMode(PlayMode.PLAY_MODEL_LIST);

        // The ids are read before the resume check, so position must be a valid data index even
        // when the tap only resumes.
        long cardId = adapter.getData().get(position).getCard().getId();
        long albumId = adapter.getAlbumId(position);
        long cardAlbumId = adapter.getCardAlbumId(position);

        if (paused && playingPosition == position) {    // 本页面, 已经记录的有播放过, 坐标也还是之前的, 那么相当于是作为暂停来考虑(即继续播放)
            XmPlayerManager.getInstance(getContext()).play();
            this.refreshPlayState();
            paused = false;
            return;
        }
        // Every new tap records the position and clears paused; only the pause branch below sets
        // paused again.
        playingPosition = position;
        paused = false;
        // If this segment is current but the player is not playing, playback resumes and the
        // presenter is not asked to load anything.
        if (PlayTools.isCurrentSegment(cardId, albumId, cardAlbumId)) {     // true表示在播, false表示什么都没播或者播的别的
            if (PlayerModule.getInstance().isPlaying()) {
                Log.v(TAG, "goto pause");
                XmPlayerManager.getInstance(getContext()).pause();
                this.refreshPlayState();
                paused = true;
            } else {
                XmPlayerManager.getInstance(getContext()).play();
                this.refreshPlayState();
            }
        } else {
            Log.v(TAG, "loadNew:" + PlayerModule.getInstance().isPlaying());
            // If getPresenter() is empty, the tap loads nothing.
            if (ObjectUtils.isNotEmpty(getPresenter())) {
                getPresenter().onTrackClick(cardId, albumId, cardAlbumId);
            }
        }
    }

    /**
     * Plays an album card from its route by reading the albumId query parameter; for example, a
     * route ending in ?albumId=42 gives 42. If the current track belongs to album 42, the tap
     * toggles play and pause; otherwise the presenter is asked to load album 42. A missing route
     * or id shows a toast and stops.
     */
    final void playAlbumFromUrl(String route) {
        if (TextUtils.isEmpty(route)) {
            ToastUtil.showToast("错误！无有效专辑信息");
            return;
        }
        Uri nativeUri = Uri.parse(route);
        String albumIdStr = nativeUri.getQueryParameter("albumId");
        if (TextUtils.isEmpty(albumIdStr)) {
            ToastUtil.showToast("错误！缺少专辑id");
            return;
        }
        long albumId = Long.valueOf(albumIdStr);
        PlayableModel playableModel = PlayerModule.getInstance().getCurrentModel();
        // Only a current Track with an album can match; any other current model falls through to a
        // fresh load.
        if (playableModel instanceof Track) {
            Track track = (Track) playableModel;
            if (track.getAlbum() != null) {
                long playingAlbumId = track.getAlbum().getAlbumId();
                if (playingAlbumId == albumId) {
                    if (!PlayerModule.getInstance().isPlaying()) {
                        XmPlayerManager.getInstance(AppContext.getContext()).play();
                    } else {
                        XmPlayerManager.getInstance(AppContext.getContext()).pause();
                    }
                    return;
                }
            }
        }

        getPresenter().onAlbumClick(albumId);
    }

    /**
     * Follows the same pattern for live cards. The liveId is read from the query, and playback
     * toggles when that id is the live queue's current id and PlayTools.isLiveFlv() is true;
     * otherwise onMoreClick(liveId) is handed to the presenter.
     */
    final void playLiveFromUrl(String liveUrl) {
        if (TextUtils.isEmpty(liveUrl)) {
            ToastUtil.showToast("错误！无有效直播链接");
            return;
        }
        Uri uri = Uri.parse(liveUrl);
        String liveIdStr = uri.getQueryParameter("liveId");
        if (TextUtils.isEmpty(liveIdStr)) {
            ToastUtil.showToast("错误！缺少直播Id");
            return;
        }
        long liveId = Long.valueOf(liveIdStr).longValue();
        if (LivePlayQueue.getInstance().getTrackId() == liveId) {
            if (PlayTools.isLiveFlv()) {
                if (!PlayerModule.getInstance().isPlaying()) {
                    XmPlayerManager.getInstance(AppContext.getContext()).play();
                } else {
                    XmPlayerManager.getInstance(AppContext.getContext()).pause();
                }
                return;
            }
        }

        getPresenter().onMoreClick(liveId);
    }

    /**
     * The inflate calls of createHeaderView and createFooterView, run by the layout inflate aspect
     * through BoutiqueVipCreateViewA and BoutiqueVipCreateViewB.
     */
    static final View inflateHeaderView(BoutiqueVipFragment fragment, LayoutInflater layoutInflater, int layout, ViewGroup root, JoinPoint joinPoint) {
        // The callers pass a null root, so the inflated view is returned unattached.
        return layoutInflater.inflate(layout, root);
    }

    /**
     * Same as inflateHeaderView, applied to the footer layout.
     */
    static final View inflateFooterView(BoutiqueVipFragment fragment, LayoutInflater layoutInflater, int layout, ViewGroup root, JoinPoint joinPoint) {
        return layoutInflater.inflate(layout, root);
    }
}
