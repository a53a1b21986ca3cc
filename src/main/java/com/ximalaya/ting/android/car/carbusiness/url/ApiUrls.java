/*
 * Builds endpoint and page URLs as static methods, each joining a host base from the nested
 * ApiHosts class to a fixed path. Most paths sit under one of two prefixes, the smart-device API
 * or the smart-device pay API, and both derive from the mutable ApiHosts.baseUrl. The pay web
 * pages, the location service and the mobile city list use fixed hosts of their own. A few methods
 * take an ID and insert it into the path. Each string is rebuilt on every call and nothing is
 * cached, so a later change to baseUrl is seen by every following call.
 */
package com.ximalaya.ting.android.car.carbusiness.url;

/**
 * 接口路径
 */
public class ApiUrls {

    /**
     * Holds the host bases. The two API prefixes are built from baseUrl, while the other three
     * getters return constant strings that neither baseUrl nor usePreEnv affects.
     */
    public static class ApiHosts {

        /**
         * Read only once, when ApiHosts is first initialised, to choose baseUrl; changing it
         * afterwards does not update baseUrl.
         */
        public static boolean usePreEnv = false;

        /**
         * Public and not final, so assigning a new base here redirects both API prefixes for all
         * later URL calls. The ternary itself runs only once, at class initialisation.
         */
        public static String baseUrl = usePreEnv ?
                "https://api-pre.example/iot-pre" :
                "https://api.example/iot";

        /**
         * Prefix for the non-pay endpoints. The segment is appended to whatever baseUrl holds at
         * call time.
         */
        public static String getSmartDeviceApi() {
            return baseUrl + "/openapi-smart-device-api";
        }

        /**
         * Prefix for the pay endpoints. It uses the same base as getSmartDeviceApi with a
         * different segment.
         */
        public static String getSmartDevicePayApi() {
            return baseUrl + "/openapi-smart-device-pay-api";
        }

        /**
         * Package-private and fixed: it ignores baseUrl, and here it is read only by the two
         * payment page builders.
         */
        static String getPayWebBase() {
            return "https://m.example/iot/vehicle-app/pay";
        }

        /**
         * Fixed host read only by getLocationWeb in this class.
         */
        public static String getLocationBase() {
            return "https://location.example";
        }

        /**
         * Fixed host read only by getCityList in this class.
         */
        public static String getMobileBase() {
            return "https://mobile.example";
        }

    }

    //////////////////////////////////////////////// 登录模块 /////////////////////////////////////////////////////////

    public static String codeExchange() {
        // The login endpoints in this group all sit under the non-pay prefix.
        return ApiHosts.getSmartDeviceApi() + "/customized/code-exchange";
    }

    /**
     * SSO 登录
     */
    public static String ssoCodeExchange() {
        return ApiHosts.getSmartDeviceApi() + "/ssocode-exchange";
    }

    /**
     * 上传登录日期
     */
    public static String uploadLoginDate() {
        return ApiHosts.getSmartDeviceApi() + "/user/upload-logindate";
    }

    //////////////////////////////////////////////// VIP ////////////////////////////////////////////////////////////

    /**
     * 获取VIP商品
     */
    public static String getVipProducts() {
        // The VIP endpoints use the pay prefix, apart from the two page URLs that follow them.
        return ApiHosts.getSmartDevicePayApi() + "/pay/vip/get_vip_products";
    }

    /**
     * 领取VIP
     */
    public static String getFreeVip() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/vip/get_free_vip";
    }

    /**
     * 查询可领VIP
     */
    public static String queryFreeVip() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/vip/query_free_vip";
    }

    public static String getMakePaymentPage() {
        // A page URL rather than an API endpoint. It is built on the fixed pay web base, so it
        // stays the same whatever baseUrl holds.
        return ApiHosts.getPayWebBase() + "/goto_make_payment.html";
    }

    public static String getPaySuccessPage() {
        return ApiHosts.getPayWebBase() + "/success.html";
    }

    /**
     * 直接下单并创建支付订单
     */
    public static String placeOrderAndMakePayment() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/place_order_and_make_payment";
    }

    /**
     * 购买VIP下单
     */
    public static String placeVipOrder() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/vip/place_vip_order";
    }

    public static String gotoAutoRenewSign() {
        // goto_sign, unsign and find_sign_status share the auto/renew path prefix under the pay
        // API.
        return ApiHosts.getSmartDevicePayApi() + "/pay/vip/auto/renew/goto_sign";
    }

    public static String unsignAutoRenew() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/vip/auto/renew/unsign";
    }

    public static String getAutoRenewSignStatus() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/vip/auto/renew/find_sign_status";
    }

    /////////////////////////////////////////////// 订单 /////////////////////////////////////////////////////////

    public static String getOrderDetail() {
        // Order and coupon endpoints use the pay prefix.
        return ApiHosts.getSmartDevicePayApi() + "/pay/get_order_detail";
    }

    public static String placeOrder() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/place_order";
    }

    public static String getInvalidCoupons() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/get_user_invalid_coupons";
    }

    public static String getValidCoupons() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/get_user_valid_coupons";
    }

    /////////////////////////////////////////////// 电台 /////////////////////////////////////////////////////////

    public static String getNetworkRadios() {
        return ApiHosts.getSmartDeviceApi() + "/browse/network-radios";
    }

    public static String getLocalRadios() {
        // Shared by loadLocalRadiosByArea and loadLocalRadios in RadioApi, which differ only in
        // whether they send an area_code field.
        return ApiHosts.getSmartDeviceApi() + "/browse/local-radios";
    }

    public static String getAreaFmRadio() {
        return ApiHosts.getSmartDeviceApi() + "/browse/area-fm-radio";
    }

    public static String getAreaRadios() {
        return ApiHosts.getSmartDeviceApi() + "/browse/area-radios";
    }

    public static String getRadios() {
        return ApiHosts.getSmartDeviceApi() + "/radios";
    }

    public static String getRadio(long radioId) {
        // The ID is appended in decimal after /radios/, giving .../radios/42 for 42.
        return ApiHosts.getSmartDeviceApi() + "/radios/" + radioId;
    }

    public static String getRadioSchedules(long radioId) {
        // Same path as getRadio with /schedules appended.
        return ApiHosts.getSmartDeviceApi() + "/radios/" + radioId + "/schedules";
    }

    public static String getOneKeyListenChannels() {
        return ApiHosts.getSmartDeviceApi() + "/one_key_listen/channels";
    }


    public static String getOneKeyListenTracks() {
        // Returns the path with a literal {id} segment, and no substitution is done here. Whoever
        // uses this URL has to replace that segment.
        return ApiHosts.getSmartDeviceApi() + "/one_key_listen/{id}/tracks";
    }

    /////////////////////////////////////////////// 专辑 /////////////////////////////////////////////////////////

    public static String getAlbum(long albumId) {
        return ApiHosts.getSmartDeviceApi() + "/albums/" + albumId;
    }

    public static String getAlbumTracksById(long albumId) {
        return ApiHosts.getSmartDeviceApi() + "/albums/" + albumId + "/tracks";
    }

    public static String getAnnouncerAlbums(long announcerId) {
        return ApiHosts.getSmartDeviceApi() + "/announcers/" + announcerId + "/albums";
    }

    public static String getPresaleAlbum(long albumId) {
        return ApiHosts.getSmartDevicePayApi() + "/pay/presale/albums/" + albumId;
    }

    public static String getPresaleAlbumV2(long albumId) {
        // Differs from getPresaleAlbum only by the v2 segment after /pay; both sit under the pay
        // prefix.
        return ApiHosts.getSmartDevicePayApi() + "/pay/v2/presale/albums/" + albumId;
    }

    public static String getAlbumTracks(String albumId) {
        // Same path shape as getAlbumTracksById, but the ID is a String that is inserted exactly
        // as given.
        return ApiHosts.getSmartDeviceApi() + "/albums/" + albumId + "/tracks";
    }

    public static String getTrack(long trackId) {
        return ApiHosts.getSmartDeviceApi() + "/tracks/" + trackId;
    }


    /////////////////////////////////////////////// 区域 /////////////////////////////////////////////////////////

    public static String getCityList() {
        // Built on the fixed mobile host rather than on baseUrl.
        return ApiHosts.getMobileBase() + "/mobile/discovery/v1/city/list";
    }

    public static String getLocationWeb() {
        return ApiHosts.getLocationBase() + "/location-web/location";
    }


    public static String getLocationCity() {
        // Unlike getLocationWeb, this city lookup sits under the smart-device prefix and so
        // follows baseUrl.
        return ApiHosts.getSmartDeviceApi() + "/customized/location/city";
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static String addSubscribe() {
        return ApiHosts.getSmartDeviceApi() + "/subscribe/add";
    }

    public static String getSubscribedAlbums() {
        return ApiHosts.getSmartDeviceApi() + "/subscribe/get_albums_by_uid";
    }

    public static String getTracks() {
        return ApiHosts.getSmartDeviceApi() + "/tracks";
    }

    public static String getLastTrack() {
        return ApiHosts.getSmartDeviceApi() + "/tracks/track-last";
    }

    public static String getTrackPlayInfo(long trackId) {
        // The version segment comes before tracks here, so track 7 gives
        // .../v2/tracks/7/play-info.
        return ApiHosts.getSmartDeviceApi() + "/v2/tracks/" + trackId + "/play-info";
    }

    public static String getPlayHistoryAlbums() {
        return ApiHosts.getSmartDeviceApi() + "/play-history/get-albums-by-uid";
    }

    public static String getUserPlayHistoryAlbum() {
        return ApiHosts.getSmartDeviceApi() + "/play-history/user/album";
    }

    public static String getPrepareOrderInfo() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/get_prepareorder_info";
    }

    public static String getPrepareTrackOrder() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/get_prepare_track_order";
    }

    public static String calculatePrice() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/calculate_price";
    }

    public static String getWithholdSignStatus() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/withhold/find_sign_status";
    }

    public static String gotoWithholdSign() {
        return ApiHosts.getSmartDevicePayApi() + "/pay/withhold/goto_sign";
    }

    //公共卡片接口
    public static String getCardTracks() {
        // CardApi.loadCardTracks posts to this URL.
        return ApiHosts.getSmartDeviceApi() + "/customized/cards/tracks";
    }

    //公共卡片数据接口
    public static String getCardById() {
        return ApiHosts.getSmartDeviceApi() + "/customized/get-card-by-id";
    }

    public static String getColumnTracks() {
        return ApiHosts.getSmartDeviceApi() + "/customized/columns/tracks";
    }

    public static String getRadioCategoryRadios(long categoryId) {
        // RadioApi.loadCategoryRadios posts here, with the category ID in the path.
        return ApiHosts.getSmartDeviceApi() + "/radio-categories/" + categoryId + "/radios";
    }

    public static String getCategoryMetadataAlbums(long categoryId) {
        return ApiHosts.getSmartDeviceApi() + "/album-categories/" + categoryId + "/metadata-albums";
    }

    public static String getCategoryMetadataAlbumsV2(long categoryId) {
        // In this variant the v2 segment comes after the category ID, not before the resource.
        return ApiHosts.getSmartDeviceApi() + "/album-categories/" + categoryId + "/v2/metadata-albums";
    }

    public static String getCategoryAlbumsV2(long categoryId) {
        return ApiHosts.getSmartDeviceApi() + "/customized/album-categories/" + categoryId + "/v2/albums";
    }

    public static String getCustomizedCategoryMetadataAlbums(long categoryId) {
        return ApiHosts.getSmartDeviceApi() + "/customized/album-categories/" + categoryId + "/metadata-albums";
    }

    public static String getPlayRecords() {
        return ApiHosts.getSmartDeviceApi() + "/customized/play-records";
    }

    public static String getHomePageTabs() {
        // CardApi.loadRecommendTabs posts to this URL, and loadCustomizedTab posts to the
        // tab-detail URL below it.
        return ApiHosts.getSmartDeviceApi() + "/customized/home-page/tabs";
    }

    public static String getHomePageTabDetail() {
        return ApiHosts.getSmartDeviceApi() + "/customized/home-page/tab-detail";
    }

    public static String getCustomizedActivities() {
        // The activity endpoints use the pay prefix even though their paths carry no /pay segment.
        return ApiHosts.getSmartDevicePayApi() + "/v2/get-customized-activities";
    }

    public static String getCustomizedActivityById() {
        return ApiHosts.getSmartDevicePayApi() + "/get-customized-activity-by-id";
    }

    public static String getCustomizedColumnTabs() {
        return ApiHosts.getSmartDeviceApi() + "/customized/category-tabs/customized-columns";
    }

    public static String getCategoryTabs() {
        return ApiHosts.getSmartDeviceApi() + "/customized/category-tabs";
    }

    public static String getAllCategoryTabs() {
        return ApiHosts.getSmartDeviceApi() + "/customized/category-tabs/all-categories";
    }

    public static String getSimilarAlbums() {
        return ApiHosts.getSmartDeviceApi() + "/customized/recommend/similar-album";
    }

    public static String getRelativeAlbums() {
        return ApiHosts.getSmartDeviceApi() + "/browse/relative-albums";
    }

    /////////////////////////////////////////////// 搜索 /////////////////////////////////////////////////////////

    public static String getAlbumHotWords() {
        return ApiHosts.getSmartDeviceApi() + "/customized/browse/album-hot-words";
    }

    public static String searchSuggestWords() {
        // All search endpoints share the /customized/search path under the non-pay prefix.
        return ApiHosts.getSmartDeviceApi() + "/customized/search/suggest-words";
    }

    public static String searchAlbums() {
        return ApiHosts.getSmartDeviceApi() + "/customized/search/albums";
    }

    public static String searchChosen() {
        return ApiHosts.getSmartDeviceApi() + "/customized/search/chosen";
    }

    public static String searchLives() {
        return ApiHosts.getSmartDeviceApi() + "/customized/search/lives";
    }

    public static String searchRadios() {
        return ApiHosts.getSmartDeviceApi() + "/customized/search/radios";
    }

    public static String searchTracks() {
        return ApiHosts.getSmartDeviceApi() + "/customized/search/tracks";
    }

    public static String searchUsers() {
        return ApiHosts.getSmartDeviceApi() + "/customized/search/users";
    }

    /////////////////////////////////////////////// 直播 /////////////////////////////////////////////////////////

    public static String followLiveFans() {
        return ApiHosts.getSmartDeviceApi() + "/live/fans/follow";
    }

    public static String getLiveDynamicContent() {
        return ApiHosts.getSmartDeviceApi() + "/live/dynamic/content";
    }

    public static String getLiveFansRelation() {
        return ApiHosts.getSmartDeviceApi() + "/live/fans/relation";
    }

    public static String getLiveHomepage() {
        return ApiHosts.getSmartDeviceApi() + "/live/homepage";
    }

    public static String getLivePlay() {
        return ApiHosts.getSmartDeviceApi() + "/live/play";
    }

    public static String getLiveRecords(long anchorId) {
        // The anchor ID is appended as the last path segment.
        return ApiHosts.getSmartDeviceApi() + "/live/records/" + anchorId;
    }


    /////////////////////////////////////////////// 推荐 /////////////////////////////////////////////////////////

    public static String getBootPage() {
        return ApiHosts.getSmartDeviceApi() + "/customized/boot-page";
    }

    public static String getGuessLikeRecommend() {
        return ApiHosts.getSmartDeviceApi() + "/customized/recommend/guess-like";
    }

    public static String getTopPageTabs() {
        return ApiHosts.getSmartDeviceApi() + "/customized/top-page/tabs";
    }

    public static String getTopPageTabDetail() {
        return ApiHosts.getSmartDeviceApi() + "/customized/top-page/tab-detail";
    }

    public static String allocCustomizedActivity() {
        return ApiHosts.getSmartDevicePayApi() + "/alloc-customized-activity";
    }

    public static String getRankContent() {
        // One URL serves all three RankApi loaders; the rank_id form field, not the path, selects
        // the list.
        return ApiHosts.getSmartDeviceApi() + "/customized/ranks/content";
    }

    /////////////////////////////////////////////// 订阅 /////////////////////////////////////////////////////////

    public static String cancelSubscribe() {
        return ApiHosts.getSmartDeviceApi() + "/subscribe/cancel";
    }

    public static String querySubscribe() {
        // Subscribe query, cancel and reset share the /subscribe path family with addSubscribe.
        return ApiHosts.getSmartDeviceApi() + "/subscribe/query";
    }

    public static String resetSubscribe() {
        return ApiHosts.getSmartDeviceApi() + "/subscribe/reset";
    }

    public static String getUnreadSubscribedAlbums() {
        return ApiHosts.getSmartDeviceApi() + "/subscribe/get_unread_albums_by_uid";
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static String deletePlayHistory() {
        // Part of the /play-history path family used by getPlayHistoryAlbums and
        // getUserPlayHistoryAlbum.
        return ApiHosts.getSmartDeviceApi() + "/play-history/delete";
    }

    public static String getBoughtAlbums() {
        return ApiHosts.getSmartDeviceApi() + "/pay/get_bought_albums_with_page";
    }

    public static String getListenTimeAndLoginDays() {
        return ApiHosts.getSmartDeviceApi() + "/user/get-listentime-and-logindays";
    }


}
