/*
 * Loads one boutique tab's detail, hands its cards and albums to the view, and turns card, album
 * and live clicks into playback requests. restoreState must run first: it reads the tab id and
 * type from the bundle, and loadTabDetail does nothing while either is 0. For tab type 1 the
 * presenter also listens for login changes, each of which redraws the user header through
 * clearReferences, and it stops listening in onDestroy. Each click handler shows a progress
 * dialog, calls the model or LiveApi, and hides the dialog in its success and error callbacks when
 * a view is still attached.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.tab;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.model.BoutiqueMultiItem;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiqueModel;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiquePresenter;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiqueView;
import com.ximalaya.ting.android.car.business.module.home.boutique.model.BoutiqueModelImpl;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerStatusListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.remote.LiveApi;
import com.ximalaya.ting.android.car.device.VipManager;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTVipTab;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品栏目
 */
public class BoutiqueTabPresenter extends BoutiquePresenter {
    /**
     * Read from the bundle in restoreState, where 0 means not set. In loadTabDetail, 1 selects the
     * detail's VIP tab and 2 its category tab; 1 also turns on the login listener.
     */
    private int tabType;
    /**
     * Sent with tabType to fetchDetail; while it is 0, loadTabDetail returns at once.
     */
    private int tabId;
    private LoginService userService = ModuleRegistry.getModule(LoginService.class);
    /**
     * On every player state change the view redraws its playing card. The listener is
     * registered in the constructor and unregistered once a tab comes back with no cards.
     */
    private PlayerStatusListener playListener = new PlayerStatusListener() {
        @Override
        public void onStateChanged(PlayableModel preModel, PlayableModel curModel) {
            if (getView() != null) {
                getView().refreshPlayState();
            }
        }

    };

    /**
     * Adds playListener to the base class's lifecycleComponents, so every instance starts with it.
     */
    public BoutiqueTabPresenter() {
        lifecycleComponents.add(playListener);
    }

    /**
     * The first data load; with no restored tab id or type it loads nothing.
     */
    @Override
    public void initData() {
        loadTabDetail();
    }

    /**
     * The purchase dialog opens only when the user is logged in and login info is present; any
     * other state asks the view to log in (hideContent opens the login dialog).
     */
    @Override
    public void clearSavedState() {
        if (userService.isLogin() && userService.getLoginInfo() != null) {
            FragmentUtils.showPurchaseDialog();
        } else {
            getView().hideContent();
        }
    }

    /**
     * Every login event, including a user change, redraws the header the same way through
     * clearReferences. It is added in restoreState and removed in onDestroy, both only for tab
     * type 1.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            clearReferences();
        }

        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            clearReferences();
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoModel) {
            clearReferences();
        }

        @Override
        public void onUserChange(LoginInfoModel loginInfoModel, LoginInfoModel t1) {
            clearReferences();
        }
    };


    /**
     * A logged-out user gets an empty header with both flags false. A logged-in user without login
     * info leaves the header as it was. A logged-in user with info gets nickname, avatar URL, VIP
     * flag and the remaining-time string.
     */
    @Override
    public void clearReferences() {
        if (getView() == null) {
            return;
        }
        if (!userService.isLogin()) {
            getView().showHeader(false, false, null, null, null);
            return;
        }
        LoginInfoModel loginInfo = userService.getLoginInfo();
        if (loginInfo == null) {
            return;
        }
        long vipExpireAt = loginInfo.getVipExpiredAt();
        // Stays 0 when the login info has no expiry time, so the header gets "0"; otherwise it
        // holds getVipRemainingDays' result, turned into a string for showHeader.
        long remainSecond = 0;
        if (vipExpireAt != 0) {
            remainSecond = VipManager.getInstance().getVipRemainingDays(vipExpireAt);
        }
        getView().showHeader(userService.isLogin(), loginInfo.isVip(), loginInfo.getNickname(), IotDataUtils.getLogoUrl(loginInfo), String.valueOf(remainSecond));
    }

    public void loadTabDetail() {
        // Bundle.getInt returns 0 for a missing key, so a presenter restored without tab arguments
        // never fetches.
        if (tabId == 0 || tabType == 0) {
            return;
        }
        getModel().fetchDetail(tabId, tabType, new ResponseCallback<IOTDetail>() {
            @Override
            public void onSuccess(IOTDetail detail) {
                // If the view was detached while the request was in flight, the result is dropped.
                if (detail == null || getView() == null) {
                    return;
                }
                IOTVipTab tab = null;
                // Any tabType other than 1 or 2 leaves tab null, so nothing is shown.
                switch (tabType) {
                    case 1:
                        tab = detail.getVipTab();
                        break;
                    case 2:
                        tab = detail.getCategoryTab();
                        break;
                    default:
                        break;
                }

                if (tab != null) {
                    if (tab.getCards() == null || tab.getCards().size() == 0) {
                        lifecycleComponents.remove(playListener);
                    }
                    ((BoutiqueView) getView()).showBoutique(tab.getCards(), tab.getAlbums(), tab);
                }
            }

            // Fetch failures show a toast; the view keeps whatever it showed before.
            @Override
            public void onError(ErrorResponse err) {
                ToastUtil.showToast("网络错误，请稍后再试");
            }
        });
    }

    /**
     * Removes the login listener under the same tabType check that added it in restoreState.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabType == 1) {
            userService.removeListener(loginListener);
        }
    }

    /**
     * Fetches the live room by id and acts on its status. Status 5 shows the not-started toast and
     * 1 the ended toast; any other status plays the room's FLV stream with its name, host
     * nickname, room id, live id, uid and large cover.
     */
    @Override
    public void onMoreClick(long liveId) {
        if (ObjectUtils.isNotEmpty(getView())) {
            getView().showProgressDialog("正在获取直播间详情");
        }

        LiveApi.fetchLive(liveId, new ResponseCallback<IOTLive>() {
            @Override
            public void onSuccess(IOTLive iotLive) {
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                // The dialog is already hidden before this check, so a null result only adds a
                // toast.
                if (iotLive == null) {
                    ToastUtil.showToast("抱歉无法获取直播id");
                    return;
                }
                switch (iotLive.getStatus()) {
                    case 5:
                        ToastUtil.showToast("直播暂未开始，敬请期待");
                        break;

                    case 1:
                        ToastUtil.showToast("直播已结束");
                        break;
                    default:
                        LiveTrackHelper.playLiveFlv(iotLive.getName(), iotLive.getNickName(), iotLive.getRoomId(), iotLive.getLiveId(),
                                iotLive.getUid(), iotLive.getCoverLarge());
                        break;
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                ToastUtil.showToast("网络错误，无法获取直播id");
            }
        });
    }

    /**
     * Calls super first, then reads the tab id and type. A null bundle leaves both at 0, so
     * loadTabDetail stays a no-op.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        tabId = savedInstanceState.getInt("bundle_tab_id");
        tabType = savedInstanceState.getInt("bundle_tab_type");
        if (tabType == 1) {
            userService.addListener(loginListener);
        }
    }

    @Override
    public BoutiqueModel createModel() {
        return new BoutiqueModelImpl();
    }

    /**
     * Builds one item per card, then one per album, keeping each input's order: 2 cards and 3
     * albums give 5 items, with the cards at positions 0 and 1. Both lists are iterated directly,
     * so neither may be null.
     */
    @Override
    public List<BoutiqueMultiItem> buildMultiItems(List<IOTCardVO> cards, List<IOTAlbumFull> albums) {
        List<BoutiqueMultiItem> items = new ArrayList<>();
        for (IOTCardVO card : cards) {
            BoutiqueMultiItem item = new BoutiqueMultiItem();
            item.setCard(card);
            items.add(item);
        }
        for (IOTAlbumFull album : albums) {
            BoutiqueMultiItem item = new BoutiqueMultiItem();
            item.setAlbum(album);
            items.add(item);
        }
        return items;
    }

    /**
     * Wraps the id in an otherwise empty album and hands it to PlayTools for playback.
     */
    private void openAlbum(long albumId) {
        IOTAlbumFull album = new IOTAlbumFull();
        album.setId(albumId);
        PlayTools.playAlbumTracks(album);
    }

    /**
     * Looks up the album's play record first. No record, a record marked as not existing, or a
     * failed lookup all hide the dialog and play the album through openAlbum. An existing record
     * passes its track id to markPlayed, which keeps the dialog up until its own request ends.
     */
    @Override
    public void onAlbumClick(long albumId) {
        if (ObjectUtils.isNotEmpty(getView())) {
            getView().showProgressDialog("请稍后...");
        }
        BoutiqueModel model = getModel();
        DataCallback<IOTSinglePlayRecord> recordCallback = new DataCallback<IOTSinglePlayRecord>() {
            @Override
            public void onSuccess(IOTSinglePlayRecord record) {
                if (getView() == null) {
                    return;
                }

                if (record == null || !record.getExist()) {
                    getView().hideProgressDialog();
                    openAlbum(albumId);
                } else {
                    long trackId = record.getTrackPlayRecord().getTrackId();
                    markPlayed(trackId, albumId);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
                openAlbum(albumId);
            }
        };
        // The callback is bound to this presenter before the request starts, then converted to the
        // ResponseCallback the model takes.
        recordCallback.bind(this);
        model.fetchSinglePlayRecord(albumId, recordCallback.toResponseCallback());
    }

    /**
     * Sends the track and album id to fetchTrackIndex; on success and on failure it only hides the
     * dialog, when a view is attached.
     */
    private void markPlayed(long trackId, long albumId) {
        BoutiqueModel model = getModel();
        DataCallback<String> recordCallback = new DataCallback<String>() {
            @Override
            public void onSuccess(String resp) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
            }
        };
        recordCallback.bind(this);
        model.fetchTrackIndex(trackId, albumId, recordCallback.toResponseCallback());
    }

    /**
     * Fetches the tracks for one album segment and plays them from index 0 with the same album,
     * segment and type. An empty or missing list shows a long toast instead, and a failed request
     * shows the taken-down toast.
     */
    @Override
    public void onTrackClick(long albumId, long segmentId, long type) {
        if (ObjectUtils.isNotEmpty(getView())) {
            getView().showProgressDialog("正在获取一键听声音列表");
        }

        BoutiqueModel model = getModel();
        DataCallback<List<IOTTrackFull>> recordCallback = new DataCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> resp) {
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                if (ObjectUtils.isEmpty(resp) || resp.size() == 0) {
                    ToastUtil.showLongToast("获取一键听声音为空");
                    return;
                }
                PlayTools.playSegmentTracks(context, albumId, segmentId, type, resp, 0);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                ToastUtil.showLongToast("该栏目已下架，请稍后再试");

            }
        };
        recordCallback.bind(this);
        model.fetchTracks(albumId, segmentId, recordCallback.toResponseCallback());
    }
}
