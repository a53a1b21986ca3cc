/*
 * Drives an album detail screen: it loads the album, its paged track list, its presale/payment
 * info and the user's follow state, then pushes each result to the view. Shared mutable state
 * (albumId, album, presaleInfo, trackPage, pageIndex) is reset by reload, which starts three
 * independent requests. The first track page is requested only after the album arrives. Purchases
 * run from refresh through placeOrder to pollOrderStatus, which polls every three seconds until
 * the order is paid or cancelled. Payment, login, collection and sort listeners are registered in
 * the constructor, and event-bus registration is paired across onCreate and onDestroy.
 */
package com.ximalaya.ting.android.car.business.module.album.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumDetailView;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumModel;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumPresenter;
import com.ximalaya.ting.android.car.business.module.album.dialog.QuickSelectionDialog;
import com.ximalaya.ting.android.car.business.module.album.model.AlbumRepository;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusModule;
import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayApi;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayCallback;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListenerPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.remote.PaymentApi;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTAlbumPresaleInfoV2;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPrepareVipInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPriceInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumDetailPresenter extends AlbumPresenter {

    /**
     * Key for every model and payment request; set by readArguments or by setAlbumId, and the
     * latter also triggers a full reload.
     */
    private long albumId;
    /**
     * Accumulates track items across loaded pages. reload replaces the whole object,
     * showSortDialog empties its list, and setTracks hands it to the player.
     */
    private IOTPage<IOTTrackFull> trackPage = new IOTPage<>();
    /**
     * Null until a presale request succeeds and again right after reload; refresh and loadNextPage
     * do nothing while it is null.
     */
    private IOTAlbumPresaleInfoV2 presaleInfo;
    private LoginService userModule = ModuleRegistry.getModule(LoginService.class);
    /**
     * Zero-based index of the next page to request. It advances only after a non-empty page
     * arrives, and a value of 0 makes the next response replace the list instead of appending.
     */
    private int pageIndex = 0;
    /**
     * Read from the arguments bundle and passed unchanged with every track request.
     */
    private String playSource;
    /**
     * Null until loadAlbumDetail succeeds and again right after reload; most actions return early
     * while it is null.
     */
    private IOTAlbumFull album;
    /**
     * Last known follow state, written by every follow, unfollow and state-query callback.
     */
    private boolean subscribed;
    /**
     * Sort order used by the most recent loadTracks request, null before the first one;
     * sortListener compares incoming changes against it to skip redundant reloads.
     */
    private Boolean sortAscending = null;

    /**
     * Field initializers run before the constructor body, so all four listener fields are already
     * built when they are added to the inherited listeners collection.
     */
    public AlbumDetailPresenter() {
        listeners.add(payListener);
        listeners.add(loginListener);
        listeners.add(collectListener);
        listeners.add(sortListener);
    }

    /**
     * When the collection changes elsewhere, the follow state is queried again so the subscribe
     * button matches the server.
     */
    private AlbumCollectPresenter collectListener = new AlbumCollectPresenter() {
        @Override
        public void onCollectionChanged() {
            super.onCollectionChanged();
            checkSubscribed();
        }
    };

    /**
     * @return 当前播放的唯一标识，如果没在播放，就是 -1
     */
    @Override
    public long getPlayingDataId() {
        // getCurrSound may return any playable item; it is cast to Track only when PlayTools
        // reports that a track is playing, otherwise -1 is returned.
        PlayableModel playing = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
        if (playing != null && PlayTools.isTrackPlaying()) {
            return ((Track) playing).getDataId();
        }
        return -1;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * 切换专辑内顺序
     */
    @Override
    public void toggleSort() {
        // Toggling needs the album (for isIsRecordsDesc), at least one loaded track and a live
        // view; without any of them the call is a no-op.
        if (album == null) return;
        if (!ObjectUtils.isNotEmpty(trackPage.getItems())) return;
        if (getView() == null) return;
        // Resetting to page 0 makes the following loadTracks response replace the list rather than
        // append to it.
        pageIndex = 0;
        boolean newAscending = !getModel().isAscending(albumId);
        // lastAscending equals the old stored flag for albums whose records are descending, and
        // the new flag otherwise. Example: stored true, records not descending gives newAscending
        // false and lastAscending false; with descending records it gives lastAscending true.
        boolean lastAscending = album.isIsRecordsDesc() ? getModel().isAscending(albumId) : !getModel().isAscending(albumId);

        // The flag must be stored before loadTracks, because loadTracks reads the order from the
        // model.
        getModel().setAscending(albumId, newAscending);
        loadTracks(true);
        // If this presenter's own sortListener receives the notice, sortAscending already equals
        // newAscending after loadTracks, so it returns without loading a second time.
        AlbumSortStatusModule.getInstance().notifyStatusChanged(albumId, newAscending);
        getView().showSortOrder(lastAscending);
        // The play queue is reordered only when this album is the one being played, using "asc" or
        // "desc" derived from lastAscending.
        if (PlayStateModule.isPlayingAlbum(albumId)) {
            String sort = lastAscending ? "asc" : "desc";
            HashMap<String, String> params = new HashMap<String, String>() {
                {
                    put("sort", sort);
                }
            };
            PlayTools.reversePageOrder(params);
        }
        PlayerModule.getInstance().notifyIdle();
    }

    @Override
    public void openAnnouncer() {
        // Nothing opens unless both the album and its announcer are loaded.
        if (album != null && album.getAnnouncer() != null) {
            FragmentUtils.showAuthorAlbum(album.getAnnouncer().getId(), album.getAnnouncer().getNickname());
        }
    }

    @Override
    public void showDetail() {
        // Opens the similar-content page keyed by the album id, but only once the album and its
        // announcer are present.
        if (album != null && album.getAnnouncer() != null) {
            FragmentUtils.showFindSimilar(album.getId(), "专辑详情");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is paired with the unregister in onDestroy so the onEvent handler only runs
        // while the presenter is alive.
        EventBusHelper.registerIfNeeded(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregisterIfNeeded(this);
        // Disposing the poll stops order-status ticks that would otherwise keep querying after the
        // screen is gone.
        if (pollDisposable != null) {
            pollDisposable.dispose();
            pollDisposable = null;
        }
    }

    /**
     * Posts to every registered instance; each one then follows its own current album through
     * onEvent.
     */
    public static void postAlbumRefreshEvent() {
        EventBusHelper.post(new AlbumRefreshEvent());
    }

    /**
     * Runs on the main thread and only follows the album, never unfollows, then updates the view
     * and shows a success toast or the error message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlbumRefreshEvent event) {
        DataCallback<PostResponse> callback = new DataCallback<PostResponse>() {
            @Override
            public void onSuccess(PostResponse object) {
                subscribed = true;
                getView().showSubscribed();
                getView().hideProgressDialog();
                ToastUtil.showToast(R.string.add_collect_album_success);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                getView().hideProgressDialog();
                ToastUtil.showToast(errorResponse == null ? "订阅失败" : errorResponse.getMessage());
            }
        };
        callback.bind(this);
        getModel().followAlbum(albumId, callback.toReference());
    }

    @Override
    public void loadNextPage() {
        // A logged-out user is sent to the login page and nothing else happens.
        if (!userModule.isLogin()) {
            // 进入登录页
            FragmentUtils.showLogin(new LoginBundle(-1, "专辑详情"));
            return;
        }
        if (presaleInfo == null) return;
        // Only the VIP-only, VIP-free and paid flags open a dialog; an album with none of them set
        // leads to no action.
        if (presaleInfo.isVipOnly) { // 只有VIP可听
            FragmentUtils.showPurchaseDialog();
        } else if (presaleInfo.isVipFree || presaleInfo.isPaid) { // VIP可免费听或专辑需要单独购买
            FragmentUtils.showBundlePayDialog(albumId, 100);
        }
    }


    @Override
    public long getAlbumId() {
        return albumId;
    }


    /**
     * After an album or VIP purchase, everything is reloaded so presale info, tracks and prices
     * reflect the user's new rights.
     */
    private PayCallback payListener = new PayCallback() {
        @Override
        public void onPayAlbum(long albumId) {
            super.onPayAlbum(albumId);
            reload();
        }

        @Override
        public void onPayVip() {
            super.onPayVip();
            reload();
        }
    };


    @Override
    public IOTAlbumPresaleInfoV2 getPresaleInfo() {
        // Returns the cached value right away. When it is empty, a fetch is started that fills the
        // field later without updating the view, so only later calls see the result.
        if (ObjectUtils.isEmpty(presaleInfo)) {
            PaymentApi.getAlbumPresaleInfoV2(new ResponseCallback<IOTAlbumPresaleInfoV2>() {
                @Override
                public void onSuccess(IOTAlbumPresaleInfoV2 data) {
                    // A response that arrives after the view is gone is dropped and not cached.
                    if (getView() == null) return;
                    if (data != null) {
                        presaleInfo = data;
                    }
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    Log.w("AlbumPresenterH", "onError:" + errorResponse.toString());
                }
            }, albumId);
        }
        return presaleInfo;
    }

    @Override
    public void refresh() {
        //点击按钮权限逻辑处理
        if (!userModule.isLogin()) {
            FragmentUtils.showLogin(new LoginBundle(-1, "专辑详情"));
            return;
        }
        if (presaleInfo == null) return;
        IOTAlbumPresaleInfoV2.PaymentInfo paymentInfo = presaleInfo.paymentInfo;
        //paymentInfo 为null，按专辑的付费类型拉起对应弹框
        if (paymentInfo == null) {
            if (presaleInfo.isVipOnly) { // 会员专享
                FragmentUtils.showPurchaseDialog();
            } else if (presaleInfo.isVipFree) { // 会员免费
                FragmentUtils.showBundlePayDialog(albumId, 101);
            } else if (presaleInfo.isPaid) { // 独立购买
                FragmentUtils.showPaidDialog(albumId);
            }
            return;
        } else {
            // Channel 0 picks a dialog. With no VIP discount rate it opens the paid dialog and
            // returns. A rate of zero or less returns with no dialog. A positive rate opens the
            // paid dialog for VIP users and the bundle dialog for everyone else, then falls
            // through to the channel check below, which does nothing for 0.
            if (paymentInfo.channelTypeId == 0) {
                BigDecimal vipDiscountRate = paymentInfo.vipDiscountRate;
                if (vipDiscountRate == null) {
                    FragmentUtils.showPaidDialog(albumId);
                    return;
                } else {
                    // The negated comparison also catches a rate of exactly zero, not only
                    // negative values.
                    if (!(vipDiscountRate.doubleValue() > 0)) {
                        return;
                    }
                    if (userModule.getLoginInfo() != null && userModule.getLoginInfo().isVip()) {
                        FragmentUtils.showPaidDialog(albumId);
                    } else {
                        FragmentUtils.showBundlePayDialog(albumId, 101);
                    }
                }
            }
        }

        // Reached only when paymentInfo is non-null. Only channels 8 and 69 place an order here;
        // any other channel id ends without action.
        int channelTypeId = presaleInfo.paymentInfo.channelTypeId;
        if (channelTypeId == 8 || channelTypeId == 69) {// 支付下单
            placeOrder(presaleInfo.paymentInfo.channelTypeId);
        }
    }


    /**
     * On success with a non-empty album, the album is stored and bound first, and only then is the
     * first track page requested. A failure or empty result shows the network error state.
     */
    public void loadAlbumDetail() {
        DataCallback<IOTAlbumFull> callback = new DataCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull albumFull) {
                if (getView() == null) return;
                if (ObjectUtils.isEmpty(albumFull)) {
                    getView().showNetError();

                } else {
                    getView().showNormalContent();
                    album = albumFull;
                    bindAlbumInfo();
                    // Passing false loads without a progress dialog; by this point album is set,
                    // so showTracks receives its real isIsRecordsDesc value.
                    loadTracks(false);
                    // Related albums are requested only in landscape and only when the app config
                    // enables them.
                    if (AppConfig.relatedAlbumEnabled && ScreenUtils.isLandscape()) {
                        loadRelatedAlbums();
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) return;
                getView().showNetError();
            }
        };
        callback.bind(this);
        getModel().loadAlbum(albumId, callback.toResponseCallback());
    }

    /**
     * Returns the live page object rather than a copy, so later loads change what callers hold.
     */
    public IOTPage<IOTTrackFull> getTrackPage() {
        return trackPage;
    }

    /**
     * Requires album to be non-null with an announcer and a cover, because their getters are
     * dereferenced without checks.
     */
    private void bindAlbumInfo() {
        List<IOTPriceInfo> priceInfos = album.getPriceInfos();
        if (ObjectUtils.isNotEmpty(priceInfos)) {
            IOTPriceInfo priceInfo = priceInfos.get(0);
            priceInfo.getDiscountedPrice();
            priceInfo.getPriceUnit();
        }
        String title = album.getTitle();  // 专辑名字
        String nickname = album.getAnnouncer().getNickname(); // 作者名字
        String smallPic = album.getAnnouncer().getSmallPic(); // 作者头像

        album.getCover().getLarge().getUrl();//大图

        // An empty or missing intro is shown as a placeholder.
        String intro = TextUtils.isEmpty(album.getIntro()) ? "暂无简介" : album.getIntro(); // 介绍
        String playCount = StringUtils.formatCount(album.getPlayCount());
        String includeTrackCount = StringUtils.formatCount(album.getIncludeTrackCount());
        int albumType = album.getAuthorizedTypeId();
        long leftTime = album.getLeftTime();

        getView().showAlbumInfo(album);
        getView().showCover(playCount);
        getView().showTitle(title);
        getView().showTag(intro);
        getView().showNotice(smallPic);
        getView().showDescription(nickname);
        getView().showAuthor(includeTrackCount);
        getView().showTrackCount(albumType);
        getView().showPlayingTrack(leftTime);

        // When the album's records are stored descending, the displayed order is the inverse of
        // the stored flag. Example: stored ascending true with descending records shows false.
        if (album.isIsRecordsDesc()) {
            getView().showSortOrder(!getModel().isAscending(albumId));
        } else {
            getView().showSortOrder(getModel().isAscending(albumId));
        }
    }

    /**
     * Fetches presale info, caches it and refreshes the discount badge and price labels. Failures
     * are only logged and leave presaleInfo null.
     */
    private void loadPresaleInfo() {
        PaymentApi.getAlbumPresaleInfoV2(new ResponseCallback<IOTAlbumPresaleInfoV2>() {
            @Override
            public void onSuccess(IOTAlbumPresaleInfoV2 data) {
                if (ObjectUtils.isEmpty(getView())) return;
                if (data != null) {
                    presaleInfo = data;
                    // 显示试听、VIP购买状态
                    getView().showDiscount(hasCoupon());
                    // Landscape shows all four price descriptions; portrait passes empty strings
                    // for the two DeletePriceDesc values.
                    if (ScreenUtils.isLandscape()) {
                        getView().showPriceInfo(
                                data.buyVipDesc,
                                data.buyVipDeletePriceDesc,
                                data.buyAlbumDesc,
                                data.buyAlbumDeletePriceDesc
                        );
                    } else {
                        getView().showPriceInfo(
                                data.buyVipDesc, "",
                                data.buyAlbumDesc, ""
                        );
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.w("AlbumPresenterH", "onError:" + errorResponse.toString());
            }
        }, albumId);
    }


    /**
     * True only when payment info exists and carries a nonzero couponId; missing presale info,
     * missing payment info or a couponId of 0 all give false.
     */
    public boolean hasCoupon() {
        if (presaleInfo == null) return false;
        IOTAlbumPresaleInfoV2.PaymentInfo paymentInfo = presaleInfo.paymentInfo;
        if (paymentInfo == null) return false;
        return paymentInfo.couponId != 0;
    }

    /**
     * Requests four related albums. A null or empty list falls back to loadRecommendAlbums;
     * otherwise the list is shown with the flag false. Errors are only logged.
     */
    public void loadRelatedAlbums() {
        getModel().loadAlbumList(albumId, 4, new ResponseCallback<List<IOTAlbumFull>>() {
            @Override
            public void onSuccess(List<IOTAlbumFull> objects) {
                if (getView() == null) return;
                if (objects == null || objects.size() == 0) {
                    loadRecommendAlbums();
                    return;
                }
                ((AlbumDetailView) getView()).showAlbums(objects, false);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.w("AlbumPresenterH", "onError: " + errorResponse.toString());
            }
        });
    }

    /**
     * Handle of the single running order poll, replaced on each subscription and disposed when the
     * order settles or the presenter is destroyed.
     */
    private io.reactivex.disposables.Disposable pollDisposable;

    private void pollOrderStatus(final String orderNo) {
        // Disposing the previous poll first keeps at most one poll running per presenter.
        if (pollDisposable != null) {
            pollDisposable.dispose();
        }
        if (getView() == null) return;
        // Without an order number there is nothing to poll, so the progress dialog from placeOrder
        // is hidden and polling never starts.
        if (TextUtils.isEmpty(orderNo)) {
            getView().hideProgressDialog();
            return;
        }
        // Observable.interval emits its first tick only after one full period, so the first status
        // query runs three seconds after the order. Ticks are produced on the io scheduler and
        // handled on the main thread.
        io.reactivex.Observable.interval(3000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Long>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        // onSubscribe runs during subscribe, before any tick, so the new handle is
                        // stored before the first tick fires.
                        pollDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.d("wm_test", "轮询订单状态:" + orderNo);
                        PaymentApi.getPaidOrderDetail(orderNo, new ResponseCallback<IOTPaidOrderDetailResult>() {
                            @Override
                            public void onSuccess(IOTPaidOrderDetailResult data) {
                                if (getView() == null) return;
                                // Paid or cancelled is a final state and stops polling. Any other
                                // status leaves the interval running, so the next tick asks again.
                                if (data.isPaid()) { // 支付成功
                                    if (pollDisposable != null) {
                                        pollDisposable.dispose();
                                    }
                                    getView().hideProgressDialog();
                                    ToastUtil.showToast("支付成功");
                                    // The purchase is reported to the registered PayApi module for
                                    // this album id.
                                    ModuleRegistry.getModule(PayApi.class).onPayAlbum(albumId);
                                } else if (data.isCancelled()) { //订单取消
                                    if (pollDisposable != null) {
                                        pollDisposable.dispose();
                                    }
                                    ToastUtil.showToast("订单已取消");
                                    getView().hideProgressDialog();
                                } else {
                                    Log.d("wm_test", "轮询订单状态:" + "else");
                                }
                            }

                            @Override
                            public void onError(ErrorResponse errorResponse) {
                                // A failed query hides the progress dialog but leaves the interval
                                // running, so polling continues on later ticks.
                                if (getView() == null) return;
                                getView().hideProgressDialog();
                                Log.d("wm_test", "PayAlbumSubFragmentPresenter,getOrderPayStatus onDataError: " + errorResponse.describe());
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure of the interval stream itself restarts polling for the same
                        // order; pollOrderStatus disposes the old handle first.
                        pollOrderStatus(orderNo);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void reload() {
        // Without a view nothing is reset or requested.
        if (getView() == null) {
            return;
        }

        // Clearing the cached state makes guards such as the presale and album checks treat the
        // data as not yet loaded until the new responses arrive.
        presaleInfo = null;
        album = null;
        pageIndex = 0;
        // A new page object is created instead of clearing the old one, so a page already handed
        // out through getTrackPage keeps its items.
        trackPage = new IOTPage<>();

        // These three requests run independently, and their completion order is not fixed.
        loadAlbumDetail();
        loadPresaleInfo();
        checkSubscribed();
    }

    @Override
    public String getIntro() {
        // Requires a loaded album; album is null before loadAlbumDetail succeeds and right after
        // reload.
        return album.getIntro();
    }


    /**
     * 分页获取专辑的声音列表
     *
     * @param forward 是否显示加载进度
     */
    @Override
    public void loadTracks(boolean forward) {
        if (forward) {
            getView().showProgressDialog("正在获取声音列表...");
        }
        // The order is read once and captured by the callback, so the response is rendered with
        // the order it was requested in, even if the stored flag changes meanwhile.
        boolean ascending = getModel().isAscending(albumId);
        sortAscending = ascending;

        DataCallback<IOTPage<IOTTrackFull>> callback = new DataCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> tracks) {
                if (getView() == null) return;
                getView().hideProgressDialog();
                // An empty page shows the end-of-list state and leaves pageIndex unchanged.
                if (ObjectUtils.isEmpty(tracks) || ObjectUtils.isEmpty(tracks.getItems())) {
                    getView().showLoadMoreEnd();

                } else {
                    // Whether to replace or append is decided from pageIndex when the response
                    // arrives. Example: the first response sees 0, replaces the items and moves
                    // pageIndex to 1; the next response sees 1, appends and moves it to 2.
                    boolean refresh = pageIndex == 0;
                    trackPage.setTotal(tracks.getTotal());
                    trackPage.setOffset(tracks.getOffset());
                    trackPage.setParams(tracks.getParams());
                    ((AlbumDetailView) getView()).showTracks(tracks, refresh, album != null ? album.isIsRecordsDesc() : false, ascending);

                    if (refresh) {
                        // On refresh the previous item list is emptied and then replaced by the
                        // response's list object, which later pages append to.
                        if (trackPage.getItems() != null) {
                            trackPage.getItems().clear();
                        }
                        trackPage.setItems(tracks.getItems());
                    } else {
                        // After reload the new page object has no item list yet, so the response's
                        // list is taken as is.
                        if (trackPage.getItems() == null) {
                            trackPage.setItems(tracks.getItems());
                        } else {
                            trackPage.getItems().addAll(tracks.getItems());
                        }
                    }
                    pageIndex++;
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                getView().hideProgressDialog();
                getView().showError();
            }
        };
        callback.bind(this);
        // The request uses the current pageIndex, the bundle's play source and the order snapshot
        // taken above.
        getModel().loadTracks(albumId, playSource, pageIndex, ascending, callback.toResponseCallback());

    }


    @Override
    public void readArguments(Bundle bundle) {
        // When ObjectUtils reports the bundle empty, albumId and playSource keep their previous
        // values.
        if (!ObjectUtils.isNotEmpty(bundle)) {
            return;
        }
        albumId = bundle.getLong("bundle_key_album_id");
        playSource = bundle.getString("bundle_key_album_play_source");
    }


    /**
     * Fallback when no related albums exist: four albums by category are shown with the flag true.
     * An error shows the network error state.
     */
    private void loadRecommendAlbums() {
        AlbumModel albumModel = getModel();
        albumModel.loadAlbumsByCategory(4, new ResponseCallback<List<IOTAlbumFull>>() {
            @Override
            public void onSuccess(List<IOTAlbumFull> albums) {
                if (getView() != null) {
                    ((AlbumDetailView) getView()).showAlbums(albums, true);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() != null) {
                    getView().showNetError();
                }
            }
        });
    }


    // 检查专辑订阅状态
    private void checkSubscribed() {
        // Any error is treated as not subscribed, so the view shows the unsubscribed state rather
        // than keeping a stale one.
        DataCallback<Boolean> callback = new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                if (object) {
                    subscribed = true;
                    getView().showSubscribed();
                } else {
                    subscribed = false;
                    getView().showUnsubscribed();
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                subscribed = false;
                getView().showUnsubscribed();
            }
        };
        callback.bind(this);
        getModel().getAlbumFollowState(albumId, callback.toReference());
    }


    @Override
    public AlbumRepository createRepository() {
        return new AlbumRepository();
    }


    /**
     * 订阅或取消订阅对应 专辑
     */
    @Override
    public void toggleSubscribe(androidx.fragment.app.FragmentManager fragmentManager) {
        // A logged-out user is sent to login and no state query is made.
        if (!userModule.isLogin()) {
            FragmentUtils.showLogin(new LoginBundle(60, "专辑详情页"));
            return;
        }
        getView().showProgressDialog("正在查询订阅状态");
        // The follow state is queried from the server instead of trusting the subscribed field,
        // and the opposite action is taken. The progress text changes at each stage, and every
        // final callback hides the dialog.
        DataCallback<Boolean> callback = new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSub) {

                if (!isSub) {

                    getView().showProgressDialog("正在订阅...");
                    DataCallback<PostResponse> subscribeCallback = new DataCallback<PostResponse>() {
                        @Override
                        public void onSuccess(PostResponse object) {
                            subscribed = true;
                            getView().showSubscribed();
                            getView().hideProgressDialog();
                            ToastUtil.showToast(R.string.add_collect_album_success);
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            getView().hideProgressDialog();
                            ToastUtil.showToast(errorResponse == null ? "订阅失败" : errorResponse.getMessage());
                        }
                    };
                    subscribeCallback.bind(AlbumDetailPresenter.this);
                    getModel().followAlbum(albumId, subscribeCallback.toReference());

                } else {
                    getView().showProgressDialog("正在取消订阅...");
                    DataCallback<PostResponse> unsubscribeCallback = new DataCallback<PostResponse>() {
                        @Override
                        public void onSuccess(PostResponse object) {
                            subscribed = false;
                            getView().hideProgressDialog();
                            getView().showUnsubscribed();
                            ToastUtil.showToast(R.string.delete_collect_album_success);
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            getView().hideProgressDialog();
                            ToastUtil.showToast(R.string.delete_collect_album_fail);
                        }
                    };
                    unsubscribeCallback.bind(AlbumDetailPresenter.this);
                    getModel().unfollowAlbum(albumId, unsubscribeCallback.toReference());
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                getView().hideProgressDialog();
                ToastUtil.showToast("查询专辑订阅状态失败，请重试");
                Log.i("AlbumPresenterH", "AlbumPresenterH,onDataError: ");
            }
        };
        callback.bind(this);
        getModel().getAlbumFollowState(albumId, callback.toReference());
    }

    /**
     * Assigned once by the static initializer, before any instance exists; showSortDialog uses it
     * to describe its dialog.show call to PluginAgent.
     */
    private static JoinPoint.StaticPart showDialogJoinPoint = null;

    /**
     * 快捷访问某一集
     */
    @Override
    public void showSortDialog(Activity activity) {
        if (album == null || getView() == null) return;
        long albumId = this.albumId;
        // pageIndex counts the pages loaded so far, so the last loaded page is pageIndex - 1, or 0
        // when nothing has loaded. Example: pageIndex 3 gives index 2.
        int index = pageIndex == 0 ? 0 : pageIndex - 1;
        long maxCount = album.getIncludeTrackCount();
        boolean ascending = getModel().isAscending(albumId);
        boolean isRecordsDesc = album.isIsRecordsDesc();
        final QuickSelectionDialog dialog = new QuickSelectionDialog(activity, albumId, index, maxCount, ascending, isRecordsDesc);
        dialog.setSelectionCallback(new ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer targetPage) {
                // A null target only dismisses; a negative target dismisses without reloading.
                if (targetPage == null) {
                    dialog.dismiss();
                    return;
                }
                if (!ObjectUtils.isEmpty(getView())) {
                    if (targetPage >= 0) {
                        // Jumping sets pageIndex to the target, so the load below is not a
                        // refresh. Its items are appended to the list just emptied. Example:
                        // target 5 requests page 5, appends it and moves pageIndex to 6.
                        pageIndex = targetPage;
                        getView().showEmpty();
                        if (trackPage.getItems() != null) {
                            trackPage.getItems().clear();
                        }
                        loadTracks(true);
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        });
        JoinPoint joinPoint = Factory.makeJP(showDialogJoinPoint, this, dialog);
        // The finally block runs PluginAgent's afterDialogShow hook even if show throws.
        try {
            dialog.show();
        } finally {
            PluginAgent.aspectOf().afterDialogShow(joinPoint);
        }
    }

    @Override
    public void setTracks(List<IOTTrackFull> tracks, int position) {
        // The passed list is used only to bounds-check the position; playback always starts from
        // this presenter's trackPage at that position, and then the player screen opens for the
        // album.
        if (ObjectUtils.isEmpty(tracks)) return;
        if (position < 0 || position >= tracks.size()) return;
        IOTPage<IOTTrackFull> page = getTrackPage();
        PlayTools.playTrackPage(AppContext.getContext(), page, position);
        FragmentUtils.showPlayTrackFragment(album);
    }

    @Override
    public void setAlbumId(long albumId) {
        this.albumId = albumId;
        reload();
    }

    @Override
    public boolean isLoadable() {
        // Always reports loadable; it does not depend on paging or loading state.
        return true;
    }

    static {
        // Runs once when the class loads, so showDialogJoinPoint is set before any showSortDialog
        // call.
        initJoinPoints();
    }


    /**
     * 下单支付接口
     */
    private void placeOrder(int channelType_) {
        getView().showProgressDialog("正在支付...");
        IOTCouponInfo couponInfo = new IOTCouponInfo();
        IOTPrepareVipInfo prepareVipInfo = new IOTPrepareVipInfo();
        // Coupon and VIP-discount details are copied from paymentInfo when present; otherwise the
        // empty info objects are sent as they are.
        if (presaleInfo != null && presaleInfo.paymentInfo != null) {
            couponInfo.setCouponId(presaleInfo.paymentInfo.couponId);
            couponInfo.setPromoCode(presaleInfo.paymentInfo.promoCode);
            prepareVipInfo.setVipUser(presaleInfo.paymentInfo.useVipDiscount);
            if (presaleInfo.paymentInfo.vipDiscountRate != null) {
                prepareVipInfo.setVipDiscountRate(presaleInfo.paymentInfo.vipDiscountRate.floatValue());
            }
        }
        int productionType = presaleInfo.priceType;
        // A priceType of 1 is sent as production type 4; every other priceType is sent unchanged.
        if (productionType == 1) {
            productionType = 4;
        }
        String productionId = String.valueOf(albumId);
        PaymentApi.placeOrderAndMakePaymentWithChannel(productionType, productionId, couponInfo, prepareVipInfo, channelType_,
                new ResponseCallback<IOTPlaceOrderAndMakePaymentResult>() {
            @Override
                    public void onSuccess(IOTPlaceOrderAndMakePaymentResult objects) {

                // A successful order starts polling with its unified order number, and the
                // progress dialog stays up until polling settles.
                if (objects != null) {
                    Log.d("wm_test", "placeOrder success:" + objects.getUnifiedOrderNo());
                    pollOrderStatus(objects.getUnifiedOrderNo());
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // On failure the progress dialog is hidden and the server message is shown.
                if (getView() == null) return;
                getView().hideProgressDialog();
                ToastUtil.showToast(errorResponse.getMessage());

            }
        });

    }

    /**
     * Login and logout both reload everything, since the presale info and follow state depend on
     * the current user.
     */
    private LoginListenerPresenter loginListener = new LoginListenerPresenter() {
        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            super.onLogin(loginInfoModel);
            reload();
        }

        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            super.onLogout(loginInfoModel);
            reload();

        }
    };

    private AlbumSortStatusPresenter sortListener = new AlbumSortStatusPresenter() {
        @Override
        public void onSortStatusChanged(long albumId_, boolean isSub) {
            super.onSortStatusChanged(albumId_, isSub);
            // Reacts only to changes for this album that differ from the order last requested, and
            // only while the view and the album are present.
            if (getView() == null || album == null || albumId != albumId_ || sortAscending == isSub) {
                return;
            }
            // Reloads from page 0 without a progress dialog; the indicator shows the new flag,
            // inverted when the album's records are descending.
            pageIndex = 0;
            loadTracks(false);
            if (!album.isIsRecordsDesc()){
                getView().showSortOrder(isSub);
            }else{
                getView().showSortOrder(!isSub);
            }

        }
    };



    private static void initJoinPoints() {
        // Builds the static join point that describes the QuickSelectionDialog.show method call,
        // using this class as its source.
        Factory factory = new Factory("AlbumPresenterH.java", AlbumDetailPresenter.class);
        showDialogJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "com.ximalaya.ting.android.car.business.module.album.dialog.QuickSelectionDialog", "", "", "", "void"), 496);
    }

    /**
     * Empty marker type: its class alone routes a posted event to onEvent, and it carries no data.
     */
    private static final class AlbumRefreshEvent {
    }

}
