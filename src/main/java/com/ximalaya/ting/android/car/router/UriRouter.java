/*
 * Turns "tingcar" URI strings into in-app navigation, playback and purchase actions. route parses
 * the string, checks the scheme and path, and hands the Uri and the caller's tag to one private
 * handler per path. Handlers read query parameters and often branch on LoginService login state,
 * sending a LoginBundle that carries a number and the tag to a login screen. They then either
 * navigate at once through FragmentUtils or start an async API request. While a request runs, one
 * static progress dialog is shown through showProgress, and onRequestDone dismisses it when the
 * flow finishes. The build* methods produce URIs that route accepts.
 */
package com.ximalaya.ting.android.car.router;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.activity.ActivityStack;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.business.module.home.mine.MineFragmentH;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.business.module.home.recommend.RecommendAlbumFragmentH;
import com.ximalaya.ting.android.car.dialog.preset.AutoDismissTipDialog;
import com.ximalaya.ting.android.car.dialog.preset.CouponReceiveDialog;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.remote.CustomActivityApi;
import com.ximalaya.ting.android.car.carbusiness.remote.LiveApi;
import com.ximalaya.ting.android.car.carbusiness.remote.RadioApi;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.manager.GuidePurchaseUtil;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UriRouter {
    private static final String TAG = UriRouter.class.getSimpleName();
    /**
     * One dialog is shared by every request flow. It is null before first use and after
     * dismissProgressDialog. showProgress reuses it only while it belongs to the current top
     * activity.
     */
    private static AutoDismissTipDialog progressDialog;
    /**
     * This is the activity the shared dialog was created on. It is held weakly so the static field
     * does not keep that activity reachable, and showProgress compares it by identity with the
     * current top activity.
     */
    private static WeakReference<FragmentActivity> progressActivity;
    /**
     * This is resolved once, when the class is initialised, and reused by later login checks.
     * receiveActivity looks the service up again instead.
     */
    private static LoginService userManager = ModuleRegistry.getModule(LoginService.class);

    public static void route(String router, String tag) {
        if (TextUtils.isEmpty(router)) {
            ToastUtil.showToast("错误！无有效跳转路径", "UriRouter/route: router is null");
            return;
        }

        Uri uri = Uri.parse(router);

        if (!"tingcar".equals(uri.getScheme())) {
            return;
        }
        String path = uri.getPath();
        if (path == null) {
            ToastUtil.showToast("错误！无跳转路径", "UriRouter/route: path is null");
            return;
        }

        // Paths must match exactly, including the leading slash. A trailing slash or a different
        // case falls to default, which only logs the input together with the app version.
        switch (path) {
            case "/open-playradiofragment":
                openPlayRadioFragment(uri, tag);
                break;
            case "/open-playtrackfragment":
                openPlayTrackFragment(uri, tag);
                break;
            case "/open-playlivefragment":
                openPlayLiveFragment(uri, tag);
                break;
            case "/open-albumlistfragment":
                openAlbumListFragment(uri, tag);
                break;
            case "/open-recommendfragment":
                openRecommendFragment(uri, tag);
                break;
            case "/open-couponlistfragment":
                openCouponListFragment(uri, tag);
                break;
            case "/buy-album":
                buyAlbum(uri, tag);
                break;
            case "/open-buy-vip-fragment":
                openBuyVipFragment(uri, tag);
                break;
            case "/buy-vip":
                buyVip(uri, tag);
                break;
            case "/receive-activity":
                receiveActivity(uri, tag);
                break;
            case "/open-vipfragment":
                openVipFragment(uri, tag);
                break;
            case "/open-h5fragment":
                openH5Fragment(uri, tag);
                break;
            case "/open-albumfragment":
                openAlbumDetail(uri, tag);
                break;
            case "/open-minefragment":
                openMineFragment(uri, tag);
                break;
            default:
                Log.i(TAG, "UriRouter,route: can not resolve " + router + AppInfo.describeVersion());
        }
    }

    /**
     * The uri and tag are ignored; the mine tab is shown whatever the query holds.
     */
    private static void openMineFragment(Uri uri, String tag) {
        FragmentUtils.showMineTab();
    }

    /**
     * Only emptiness is checked before parsing, so albumId must hold text that Long.valueOf
     * accepts as a long.
     */
    private static void openAlbumDetail(Uri uri, String tag) {
        String albumIdStr = uri.getQueryParameter("albumId");
        if (TextUtils.isEmpty(albumIdStr)) {
            ToastUtil.showToast("错误！缺少专辑id", "UriRouter/openAlbumDetail: albumIdStr is null");
            return;
        }

        FragmentUtils.showAlbum(Long.valueOf(albumIdStr));
    }

    /**
     * The URI has scheme tingcar, path /buy-vip and no query, and route dispatches it to buyVip.
     */
    public static String buildBuyVipUri() {
        Uri build = new Uri.Builder().scheme("tingcar").path("/buy-vip").build();
        return build.toString();
    }

    /**
     * A logged-out user gets a login screen with LoginBundle number 40 and the caller's tag. A
     * logged-in user goes straight to the purchase dialog, with no request and no progress dialog.
     */
    private static void buyVip(Uri uri, String tag) {
        if (!userManager.isLogin()) {
            FragmentUtils.showLogin(new LoginBundle(40, tag));
        } else {
            FragmentUtils.showPurchaseDialog();
        }
    }

    public static String buildOpenBuyVipFragmentUri() {
        Uri build = new Uri.Builder().scheme("tingcar").path("/open-buy-vip-fragment").build();
        return build.toString();
    }

    /**
     * This differs from buyVip only in the LoginBundle number, 80, used when the user is logged
     * out.
     */
    private static void openBuyVipFragment(Uri uri, String tag) {
        if (!userManager.isLogin()) {
            FragmentUtils.showLogin(new LoginBundle(80, tag));
        } else {
            FragmentUtils.showPurchaseDialog();
        }

    }

    /**
     * The uri is ignored; this shows the same main tab as openRecommendFragment.
     */
    private static void openVipFragment(Uri uri, String tag) {
        FragmentUtils.showMainTab();
    }

    /**
     * For albumId 12 the query is albumId=12, which buyAlbum parses back into the long 12.
     */
    public static String buildBuyAlbumUri(long albumId) {
        Uri build = new Uri.Builder().scheme("tingcar")
                .path("/buy-album")
                .appendQueryParameter("albumId", String.valueOf(albumId))
                .build();
        return build.toString();
    }

    /**
     * -1 is the "no id" sentinel. A missing parameter, text that does not parse, or a literal "-1"
     * all end at the toast below. A logged-out user is sent to login with number 50 and the id
     * under key bundle_key_album_id, and no detail request is made.
     */
    private static void buyAlbum(Uri uri, String tag) {
        String albumIdStr = uri.getQueryParameter("albumId");
        long albumId = -1;
        try {
            if (albumIdStr != null) {
                albumId = Long.valueOf(albumIdStr);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        if (albumId == -1) {
            ToastUtil.showToast("抱歉，无法获取需要购买的专辑id",
                    "UriRouter,buyAlbum: id = " + albumIdStr);
            return;
        }
        if (!userManager.isLogin()) {
            Map<String, Long> map = new HashMap();
            map.put("bundle_key_album_id", albumId);
            FragmentUtils.showLogin(new LoginBundle(50, map, tag));
            return;
        }

        showProgress("正在查询该专辑详情...");
        // albumId is reassigned above, so it is not effectively final. This copy is what the
        // anonymous callback may capture.
        final long finalAlbumId = albumId;
        AlbumTrackApi.getAlbumDetail(finalAlbumId, new ResponseCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull album) {
                onRequestDone();
                if (album == null) {
                    ToastUtil.showToast("无法获取专辑详情",
                            "UriRouter,buyAlbum getAlbumInfo onSuccess: but var is null");
                    return;
                }
                // Only unauthorized albums start the purchase flow. For an album already
                // authorized, the dialog closes and nothing else is shown.
                if (!album.isAuthorized()) {
                    GuidePurchaseUtil.startPurchaseFlow(album.getId(), -1, 100);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                onRequestDone();
                ToastUtil.showToast("获取专辑详情失败",
                        "UriRouter,buyAlbum getAlbumInfo onError: " + error.describe());
            }
        });
    }

    /**
     * Both title and url are required, and a non-empty custom_title replaces title for display.
     * getQueryParameter already decodes url once, and Uri.decode decodes it a second time, so url
     * must be encoded twice inside the router URI.
     */
    private static void openAlbumListFragment(Uri uri, String tag) {
        String title = uri.getQueryParameter("title");
        String customTitle = uri.getQueryParameter("custom_title");
        String url = Uri.decode(uri.getQueryParameter("url"));
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            ToastUtil.showToast("错误！缺少专辑列表必要参数",
                    "UriRouter/openAlbumListFragment " + uri.toString());
            return;
        }
        showProgress("正在获取专辑列表");
        // url carries only a path and a query. Prefixing a fixed base lets Uri split them apart.
        // Only getPath and the query names are used afterwards, and the host is replaced by the
        // smart-device API host.
        Uri uri1 = Uri.parse("http://router.example" + url);

        Map<String, String> requestParam = new HashMap<>();
        String cardId = "", cardSegmentId = "";
        // getQueryParameterNames yields each key once, and getQueryParameter returns the first
        // value of a repeated key. Empty values are dropped. For example, url
        // "/a/b?card_id=3&card_segment_id=9&page=" posts card_id=3 and card_segment_id=9 to host +
        // "/a/b", giving cardId "3" and cardSegmentId "9".
        for (String key : uri1.getQueryParameterNames()) {
            String value = uri1.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                requestParam.put(key, value);
                if ("card_id".equals(key)) {
                    cardId = value;
                }

                if ("card_segment_id".equals(key)) {
                    cardSegmentId = value;
                }
            }
        }

        title = TextUtils.isEmpty(customTitle) ? title : customTitle;
        final String albumTitle = title;
        final String finalCardId = cardId;
        final String finalCardSegmentId = cardSegmentId;

        ApiClient.getInstance().postRequest(ApiUrls.ApiHosts.getSmartDeviceApi() + uri1.getPath(),
                requestParam,
                new ResponseCallback<IOTPage<IOTAlbumFull>>() {
                    @Override
                    public void onSuccess(IOTPage<IOTAlbumFull> page) {
                        onRequestDone();
                        // A non-null but empty item list still pushes the fragment. Only a null
                        // page or null items produce the toast.
                        if (page != null && page.getItems() != null) {
                            Map<String, String> params = new HashMap<>();
                            params.put("cardId", finalCardId);
                            params.put("cardSegmentId", finalCardSegmentId);
                            params.put("from", tag);
                            FragmentUtils.pushFragmentToTop(
                                    RecommendAlbumFragmentH.newInstance(page.getItems(), albumTitle, params));
                        } else {
                            ToastUtil.showToast("错误!无法获取专辑数据",
                                    "UriRouter/openAlbumListFragment var1 is null or var1.getItems is null");
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        onRequestDone();
                        ToastUtil.showToast("网络请求失败",
                                "UriRouter/openAlbumListFragment error :" + error.describe());
                        Log.w(TAG, "openAlbumListFragment/onError: " + error.describe());
                    }
                }, s -> {
                    Type type = new TypeToken<IOTPage<IOTAlbumFull>>() {
                    }.getType();
                    return (IOTPage) new Gson().fromJson(s, type);
                });
    }

    private static void openRecommendFragment(Uri uri, String tag) {
        FragmentUtils.showMainTab();
    }

    /**
     * Only emptiness is checked before parsing, so liveId must hold text that Long.valueOf accepts
     * as a long. The progress dialog appears before the id is parsed.
     */
    private static void openPlayLiveFragment(final Uri uri, final String tag) {
        String liveIdStr = uri.getQueryParameter("liveId");
        if (TextUtils.isEmpty(liveIdStr)) {
            ToastUtil.showToast("错误！缺少直播Id", "UriRouter/openPlayLiveFragment : no liveId");
            return;
        }

        showProgress("正在获取直播间详情");
        Long liveId = Long.valueOf(liveIdStr);

        LiveApi.fetchLive(liveId, new ResponseCallback<IOTLive>() {
            @Override
            public void onSuccess(IOTLive live) {
                onRequestDone();
                if (live == null) {
                    ToastUtil.showToast("抱歉无法获取直播id", "UriRouter/OpenPlayliveFragment: var1 is null");
                    return;
                }
                int status = live.getStatus();
                switch (status) {
                    case 1: // 直播已结束
                        ToastUtil.showToast("直播已结束", "UriRouter/OpenPlayLiveFragment: STATUS_LIVE_HAS_END");
                        break;
                    case 5: // 直播未开始
                        ToastUtil.showToast("直播暂未开始，敬请期待", "UriRouter/OpenPlayLiveFragment: STATUS_LIVE_NOT_START");
                        break;
                    // Any status other than 1 or 5 plays the room. A one-element list goes to
                    // playLiveList at index 0, and then LiveTrackHelper.playLiveFlv is called with
                    // the room's fields.
                    default:
                        List<IOTLive> liveList = new ArrayList<>();
                        liveList.add(live);
                        FragmentUtils.playLiveList(liveList, 0, 1, -1,
                                true);
                        LiveTrackHelper.playLiveFlv(live.getName(), live.getNickName(),
                                live.getRoomId(), live.getLiveId(), live.getUid(), live.getCoverLarge());
                        break;
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                onRequestDone();
                ToastUtil.showToast("网络错误，无法获取直播id",
                        "UriRouter/getLiveId error " + error.describe());
            }
        });
    }

    /**
     * The field is cleared even when the dialog was not showing, so the next showProgress always
     * builds a new dialog. progressActivity is left as it is.
     */
    private static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * This is package-private so that other classes in the router package can end a progress
     * state. It only delegates to dismissProgressDialog.
     */
    static void onRequestDone() {
        dismissProgressDialog();
    }

    /**
     * When FragmentUtils reports 20 as the current fragment, a refresh event is posted through
     * MineFragmentH instead of navigating. Any other value shows the mine fragment. uri and tag
     * are not used.
     */
    private static void openCouponListFragment(Uri uri, String tag) {
        if (FragmentUtils.getCurrentFragment() == 20) {
            MineFragmentH.postRefreshEvent();
        } else {
            FragmentUtils.showMineFragment();
        }
    }

    /**
     * url is used as getQueryParameter returns it, decoded once. Unlike openAlbumListFragment, it
     * is not decoded again.
     */
    private static void openH5Fragment(Uri uri, String tag) {
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast("错误！缺少专辑列表必要参数",
                    "UriRouter/OpenH5Fragment url is null");
            return;
        }
        FragmentUtils.showH5(url);
    }

    /**
     * 拼接领取活动的uri
     *
     * @param activityId 活动id
     * @return 拼接好的uri
     */
    public static String buildReceiveActivityUri(long activityId) {
        Uri build = new Uri.Builder().scheme("tingcar")
                .path("/receive-activity")
                .appendQueryParameter("activityId", String.valueOf(activityId))
                .build();
        return build.toString();
    }

    /**
     * Only emptiness is checked before parsing, so activityId must hold text that Long.valueOf
     * accepts as a long. A logged-out user gets a LoginDialog shown directly on the fragment
     * manager, with number 30 and the id under key "activityId". For a logged-in user, two
     * requests run in sequence: the activity detail first, then the activity content. The progress
     * dialog stays up until the second request finishes.
     */
    private static void receiveActivity(Uri uri, String tag) {
        String activitiIdStr = uri.getQueryParameter("activityId");
        if (TextUtils.isEmpty(activitiIdStr)) {
            ToastUtil.showToast("错误！缺少活动id", "UriRouter/receiveActivity: activitiIdStr is null");
            return;
        }

        long activityId = Long.valueOf(activitiIdStr);

        if (!ModuleRegistry.getModule(LoginService.class).isLogin()) {
            Map<String, Long> map = new HashMap();
            map.put("activityId", activityId);
            LoginDialog loginDialog = LoginDialog
                    .newInstance(new LoginBundle(30, map, tag));
            loginDialog.showDialog(FragmentUtils.getFragmentManager());
            return;
        }

        showProgress("正在获取活动详情");
        CustomActivityApi.getCustomActivity(activityId, new ResponseCallback<IotCustomizedActivityBean>() {
            @Override
            public void onSuccess(IotCustomizedActivityBean bean) {
                // No second request follows a null bean, so the dialog has to be dismissed here.
                // The non-null path leaves it open for the inner callback.
                if (bean == null) {
                    onRequestDone();
                    ToastUtil.showToast("抱歉，领取失败，请稍后重试", "UriRouter/receiveActivity: var1 is null");
                    return;
                }

                CustomActivityApi.getActivityContent(activityId, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        onRequestDone();
                        FragmentActivity fragmentActivity = ActivityStack.getInstance().getTopActivity();
                        // Without a top activity the flow ends silently, after the progress dialog
                        // has already been dismissed.
                        if (fragmentActivity == null) {
                            return;
                        }
                        CouponReceiveDialog couponReceiveDialog =
                                new CouponReceiveDialog(fragmentActivity, bean, true);
                        couponReceiveDialog.enqueue();
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        onRequestDone();
                        // This error code is treated as "already received": the user is told so
                        // and is routed to the bean's own router string. If that string is empty,
                        // route shows its own toast.
                        if ("01020100406".equals(error.getError())) {
                            ToastUtil.showToast("您已领取优惠券，快去使用吧", "UriRouter/receiveActivity: has recevied");
                            UriRouter.route(bean.getRouter(), tag);
                        } else {
                            ToastUtil.showToast(error.getMessage(), "UriRouter/receiveActivity: receive error :" + error.describe());
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorResponse error) {
                onRequestDone();
                ToastUtil.showToast("抱歉，领取失败，请稍后重试",
                        "UriRouter/receiveActivity: getActivity error :" + error.describe());
            }
        });
    }

    /**
     * albumId takes precedence over trackId, and trackId is read only when albumId is missing or
     * does not parse. With neither id, the track fragment is shown without starting playback.
     */
    private static void openPlayTrackFragment(Uri uri, String tag) {
        long albumId = -1;

        String albumIdStr = uri.getQueryParameter("albumId");
        try {
            if (albumIdStr != null) {
                albumId = Long.valueOf(albumIdStr);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        if (albumId != -1) {
            showProgress("正在查找专辑信息...");
            // A logged-out user has no play record, so the album plays from its first page. The
            // dialog is dismissed here because playAllTracks opens its own.
            if (!userManager.isLogin()) {
                dismissProgressDialog();
                playAllTracks(albumId);
            } else {
                final long finalAlbumId = albumId;
                AccountApi.getAlbumPlayRecord(finalAlbumId, new ResponseCallback<IOTSinglePlayRecord>() {

                    @Override
                    public void onSuccess(IOTSinglePlayRecord irSingleAlbumPlayRecord) {
                        if (irSingleAlbumPlayRecord != null && irSingleAlbumPlayRecord.getExist()) {
                            playAlbumByTrackId(irSingleAlbumPlayRecord.getTrackPlayRecord().getTrackId(),
                                    finalAlbumId);
                        } else {
                            playAllTracks(finalAlbumId);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        onRequestDone();
                        ToastUtil.showToast("抱歉，无法获取专辑信息",
                                "UriRouter,getIotPlayHistoryByAlbum onError: " + error.describe());
                    }
                });
            }

            return;

        }

        long trackId = -1;
        String trackIdStr = uri.getQueryParameter("trackId");
        try {
            if (trackIdStr != null) {
                trackId = Long.valueOf(trackIdStr);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        if (trackId != -1) {
            showProgress("正在获取该音频...");
            // This path plays one track by itself, not in an album queue, and only then opens the
            // track fragment.
            AlbumTrackApi.getTrackDetail(trackId, new ResponseCallback<IOTTrackFull>() {
                @Override
                public void onSuccess(IOTTrackFull irTrack) {
                    onRequestDone();
                    if (irTrack == null) {
                        ToastUtil.showToast("抱歉，无法获取该音频", "UriRouter, getTrack onSuccess: but val is null");
                        return;
                    }
                    PlayTools.playSingleTrack(AppContext.getContext(), irTrack.asTrack());
                    FragmentUtils.showDefaultTrackFragment();
                }

                @Override
                public void onError(ErrorResponse error) {
                    onRequestDone();
                    ToastUtil.showToast("抱歉，无法获取该音频", "UriRouter,getTrack onError: " + error.describe());
                }
            });
            return;
        }
        FragmentUtils.showDefaultTrackFragment();
    }

    /**
     * This requests page 0 of the album's tracks. A page with at least one item is played from
     * index 0; a null or empty page only produces a toast.
     */
    private static void playAllTracks(final long finalAlbumId) {
        showProgress("正在查找该专辑下的声音...");
        AlbumTrackApi.getAlbumTracksSimple(finalAlbumId, 0, true, new ResponseCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> irPage) {
                onRequestDone();
                if (irPage != null && irPage.getItems() != null && irPage.getItems().size() > 0) {
                    PlayTools.playTrackPage(AppContext.getContext(), irPage, 0);
                    FragmentUtils.showDefaultTrackFragment();
                } else {
                    ToastUtil.showToast("抱歉，无法获取该专辑下的声音",
                            "UriRouter,playAllTracks onSuccess: but val is null");
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                onRequestDone();
                ToastUtil.showToast("抱歉，无法获取该专辑下的声音",
                        "UriRouter,playAllTracks onError: " + error.describe());
            }
        });
    }

    /**
     * Both ids are sent as strings, and the returned page is the one chosen by the server for that
     * track. Playback starts at index 0 of that page, which is not necessarily the recorded track.
     */
    private static void playAlbumByTrackId(long trackId, final long albumId) {
        showProgress("正在查找该音频所在专辑下的声音...");
        AlbumTrackApi.getTrackPageByAlbumId(String.valueOf(trackId),
                String.valueOf(albumId), new ResponseCallback<IOTPage<IOTTrackFull>>() {
                    @Override
                    public void onSuccess(IOTPage<IOTTrackFull> irPage) {
                        onRequestDone();
                        if (irPage != null && irPage.getItems() != null && irPage.getItems().size() > 0) {
                            PlayTools.playTrackPage(AppContext.getContext(), irPage, 0);
                            FragmentUtils.showDefaultTrackFragment();
                        } else {
                            ToastUtil.showToast("抱歉，无法获取该专辑下的声音",
                                    "UriRouter,playAlbumByTrackId onSuccess: but val is null");
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        onRequestDone();
                        ToastUtil.showToast("抱歉，无法获取该专辑下的声音",
                                "UriRouter,playAlbumByTrackId onError: " + error.describe());
                    }
                });
    }

    /**
     * A missing or unparseable radioId, or a literal "-1", only opens the radio screen without
     * playing. A valid id loads the radio, plays its schedule and then opens the same screen.
     */
    private static void openPlayRadioFragment(Uri uri, String tag) {
        long radioId = -1;
        String radioIdStr = uri.getQueryParameter("radioId");
        try {
            if (radioIdStr != null) {
                radioId = Long.valueOf(radioIdStr);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        if (radioId == -1) {
            FragmentUtils.showRadioFragment();
            return;
        }
        showProgress("正在获取电台信息...");

        RadioApi.loadRadio(radioId, new ResponseCallback<IOTRadio>() {
            @Override
            public void onSuccess(IOTRadio irRadio) {
                onRequestDone();
                if (irRadio == null) {
                    ToastUtil.showToast("抱歉，无法获取电台信息", "UriRouter,getRadioById onSuccess: but val is null");
                    return;
                }
                PlayTools.playRadioSchedule(AppContext.getContext(), irRadio);
                FragmentUtils.showRadioFragment();
            }

            @Override
            public void onError(ErrorResponse error) {
                onRequestDone();
                ToastUtil.showToast("抱歉，无法获取电台信息", "UriRouter,getRadioById onError: " + error.describe());
            }
        });
    }

    /**
     * The existing dialog is reused only when it exists and was created on the activity that is
     * now on top. Otherwise a new one is built on the current top activity. If there is no top
     * activity and nothing can be reused, no dialog is shown, and the later onRequestDone finds
     * nothing to dismiss.
     */
    private static void showProgress(String content) {
        FragmentActivity topActivity = ActivityStack.getInstance().getTopActivity();
        if (progressDialog == null || progressActivity == null || progressActivity.get() != topActivity) {
            if (topActivity == null) {
                return;
            }
            progressDialog = new AutoDismissTipDialog(topActivity);
            progressActivity = new WeakReference<>(topActivity);
        }
        progressDialog.setMessage(content);
        progressDialog.show();
    }
}
