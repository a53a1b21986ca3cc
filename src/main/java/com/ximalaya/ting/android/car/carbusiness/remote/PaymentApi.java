/*
 * Wraps the payment, order, membership and auto-renew server calls as static methods, so the class
 * holds no state of its own. Each request method builds a string parameter map and sends it as a
 * GET or POST through the shared ApiClient singleton. It also passes an anonymous parser whose
 * result type matches the callback's type. Responses are read in three ways: HttpResult.fromJson
 * with a TypeToken, a fresh Gson reading the whole body, or JsonUtils for the two sign-status
 * calls. Four methods instead return a link: they fill a map, pass it through
 * RequestParams.buildParams, sign the result with the app secret, and write
 * base?key=value&...&sig=..., returning null on ApiException. Optional coupon and VIP arguments
 * add their fields only when they are non-null.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayInfo;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTSendVip;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTAlbumPresaleInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTAlbumPresaleInfoV2;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTNoPasswordPaySignStatus;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidCalculateResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPrepareVipInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTTrackQuickBuyVo;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTSignStatus;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTVipProducts;
import com.ximalaya.ting.android.car.http.RequestParams;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;

import app.net.sign.ParamSigner;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 付费相关的接口请求
 */
public class PaymentApi {
    /**
     * 获取试听地址
     */
    public static void getTrackPlayInfo(long trackId, ResponseCallback<IOTPlayInfo> callback) {
        // No parameter map is passed, so the track id reaches the server only through the address
        // that ApiUrls builds from it.
        ApiClient.getInstance().getRequest(ApiUrls.getTrackPlayInfo(trackId),
                null, callback, new ApiClient.ResponseParser<IOTPlayInfo>() {
                    @Override
                    public IOTPlayInfo success(String response) throws Exception {
                        // The anonymous TypeToken subclass hands HttpResult.fromJson a full Type
                        // for IOTPlayInfo. Every HttpResult-parsed call below follows this same
                        // pattern.
                        return HttpResult.fromJson(new TypeToken<IOTPlayInfo>() {
                        }.getType(), response);
                    }
                });
    }

    /**
     * 分页获取用户已购的专辑列表
     */
    public static void getBoughtAlbums(int page, ResponseCallback<IOTPage<IOTAlbumPay>> callback) {
        Map<String, String> params = new HashMap<>();
        // The page argument is sent unchanged as offset, next to a fixed limit of 20. For example,
        // page 3 sends offset=3 and limit=20.
        params.put("offset", String.valueOf(page));
        params.put("limit", String.valueOf(20));
        ApiClient.getInstance().getRequest(ApiUrls.getBoughtAlbums(), params, callback, new ApiClient.ResponseParser<IOTPage<IOTAlbumPay>>() {
            @Override
            public IOTPage<IOTAlbumPay> success(String response) throws Exception {
                // The TypeToken keeps the nested generic IOTPage<IOTAlbumPay>, which a plain class
                // literal cannot express, so Gson-style parsing knows to build the page's items as
                // IOTAlbumPay.
                return HttpResult.fromJson(new TypeToken<IOTPage<IOTAlbumPay>>() {
                }.getType(), response);
            }
        });
    }

    /**
     * This method takes the callback first and the album id second, unlike most methods here. The
     * album id is carried only in the address from ApiUrls.getPresaleAlbum, and no parameters are
     * sent.
     */
    public static void getAlbumPresaleInfo(ResponseCallback<IOTAlbumPresaleInfo> callback, long albumId) {
        ApiClient.getInstance().getRequest(ApiUrls.getPresaleAlbum(albumId),
                null, callback, new ApiClient.ResponseParser<IOTAlbumPresaleInfo>() {
                    @Override
                    public IOTAlbumPresaleInfo success(String response) throws Exception {
                        return HttpResult.fromJson(new TypeToken<IOTAlbumPresaleInfo>() {
                        }.getType(), response);
                    }
                });
    }

    public static void getPrepareOrderInfo(int priceType, String payContent, IOTCouponInfo couponInfo, ResponseCallback<IOTOrderContextWrapper>
            callback) {
        Map<String, String> params = new HashMap<>();
        // The price type is sent as decimal text, so 2 becomes "2". The pay content string goes in
        // as given.
        params.put("price_type", String.valueOf(priceType));
        params.put("pay_content", payContent);
        // Without a coupon, the promo_code and coupon_id keys are left out entirely rather than
        // sent empty. Both keys are always sent together.
        if (couponInfo != null) {
            // 设置优惠券码
            params.put("promo_code", String.valueOf(couponInfo.getPromoCode()));
            params.put("coupon_id", String.valueOf(couponInfo.getCouponId()));
        }
        ApiClient.getInstance().postRequest(ApiUrls.getPrepareOrderInfo(),
                params, callback, new ApiClient.ResponseParser<IOTOrderContextWrapper>() {
                    @Override
                    public IOTOrderContextWrapper success(String response) throws Exception {
                        Type type = new TypeToken<IOTOrderContextWrapper>() {
                        }.getType();
                        // This parser does not go through HttpResult.fromJson. It maps the whole
                        // response body onto IOTOrderContextWrapper with a new Gson instance, as
                        // the other POST calls in this class also do.
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 生成带签名参数的支付页面地址，失败时返回 null
     * */
    public static String getMakePaymentUrl(String xiMaOrderNo, IOTCouponInfo couponInfo) {
        // 订单详情
        Map<String, String> orderIdMap = new HashMap<>();
        // String.valueOf turns a null order number into the text "null" instead of throwing, so
        // the link is still built.
        orderIdMap.put("xima_order_no", String.valueOf(xiMaOrderNo));
        if (couponInfo != null) {
            // 设置优惠券码
            orderIdMap.put("promo_code", String.valueOf(couponInfo.getPromoCode()));
            orderIdMap.put("coupon_id", String.valueOf(couponInfo.getCouponId()));
        }

        // The link is assembled as the https base, then '?', then each key=value pair followed by
        // '&', and finally sig. For a map with xima_order_no=A1 plus whatever buildParams adds, it
        // reads base?xima_order_no=A1&...&sig=S.
        StringBuilder orderIdSbCashParam = new StringBuilder();
        try {
            // The page address is moved to https before the query string is appended.
            orderIdSbCashParam.append(ApiClient.getInstance().upgradeToHttps(ApiUrls.getMakePaymentPage()));
            orderIdSbCashParam.append("?");
            // The caller's fields go in here. The returned map, not orderIdMap, is the one the
            // loop below writes out, so any fields buildParams adds also appear in the query.
            Map<String, String> actualOrderIdReqParamMap = RequestParams.getInstance().buildParams(orderIdMap);
            // The signature is computed over the exact map that is written into the query below.
            // Any parameter that should be part of the link must be put into orderIdMap before
            // buildParams is called, or it will not be covered by sig.
            String orderIdSig = ParamSigner.signSorted(
                    RequestParams.getInstance().getAppSecret(), actualOrderIdReqParamMap);
            // Pairs are written in the iteration order of the map that buildParams returned. Each
            // pair ends with '&', which lets sig be appended last without a separator check. If
            // the map is empty, the query is just sig=S.
            Iterator<Map.Entry<String, String>> itActualOrderIdReqParamMap = actualOrderIdReqParamMap.entrySet().iterator();
            while (itActualOrderIdReqParamMap.hasNext()) {
                Map.Entry<String, String> entry = itActualOrderIdReqParamMap.next();
                orderIdSbCashParam.append(entry.getKey());
                orderIdSbCashParam.append("=");
                orderIdSbCashParam.append(entry.getValue());
                orderIdSbCashParam.append("&");
            }
            orderIdSbCashParam.append("sig=");
            orderIdSbCashParam.append(orderIdSig);
            return orderIdSbCashParam.toString();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        // On ApiException the stack trace is printed and control reaches this null return. Callers
        // must therefore check for null before using the link.
        return null;
    }

    /**
     * Posts an order to the placeOrder address and reads the whole body into IOTPaidOrderResult
     * with Gson.
     */
    public static void placePaidOrder(int priceType, String payContent, String price, IOTCouponInfo couponInfo, ResponseCallback<IOTPaidOrderResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("price_type", String.valueOf(priceType));
        params.put("pay_content", payContent);
        // This sends the same fields as getPrepareOrderInfo plus the caller's price string,
        // written as given. The coupon fields follow the same optional rule as there.
        params.put("price", price);
        if (couponInfo != null) {
            // 设置优惠券码
            params.put("promo_code", String.valueOf(couponInfo.getPromoCode()));
            params.put("coupon_id", String.valueOf(couponInfo.getCouponId()));
        }
        ApiClient.getInstance().postRequest(ApiUrls.placeOrder(), params,
                callback, new ApiClient.ResponseParser<IOTPaidOrderResult>() {
                    @Override
                    public IOTPaidOrderResult success(String response) throws Exception {
                        Type type = new TypeToken<IOTPaidOrderResult>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 按商品下单
     */
    public static void placeProductItemOrder(String price, String productItemId, ResponseCallback<IOTPaidOrderResult> callback) {
        // Only price and product_item_id are posted to the VIP order address. This method never
        // adds coupon or discount fields.
        Map<String, String> params = new HashMap<>();
        params.put("price", price);
        params.put("product_item_id", productItemId);
        ApiClient.getInstance().postRequest(ApiUrls.placeVipOrder(), params,
                callback, new ApiClient.ResponseParser<IOTPaidOrderResult>() {
                    @Override
                    public IOTPaidOrderResult success(String response) throws Exception {
                        Type type = new TypeToken<IOTPaidOrderResult>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 获取支付详情
     *
     * @param ximaOrderNo
     */
    public static void getPaidOrderDetail(String ximaOrderNo, ResponseCallback<IOTPaidOrderDetailResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("xima_order_no", ximaOrderNo);
        // The order number is sent as a GET field and the reply is read through
        // HttpResult.fromJson. The order-placing calls, by contrast, use POST with Gson.
        ApiClient.getInstance().getRequest(ApiUrls.getOrderDetail(), params, callback,
                new ApiClient.ResponseParser<IOTPaidOrderDetailResult>() {
                    @Override
                    public IOTPaidOrderDetailResult success(String response) throws Exception {
                        return HttpResult.fromJson(new TypeToken<IOTPaidOrderDetailResult>() {
                        }.getType(), response);
                    }
                });
    }

    /**
     * 获取会员产品的信息
     */
    public static void getVipProducts(ResponseCallback<IOTVipProducts> callback) {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf(true) yields the text "true", so every request carries
        // support_auto_renew=true.
        params.put("support_auto_renew", String.valueOf(true));
        ApiClient.getInstance().getRequest(ApiUrls.getVipProducts(), params, callback, new ApiClient.ResponseParser<IOTVipProducts>() {
            @Override
            public IOTVipProducts success(String response) throws Exception {
                return HttpResult.fromJson(new TypeToken<IOTVipProducts>() {
                }.getType(), response);
            }
        });
    }

    /**
     * 查询赠送会员信息
     */
    public static void queryFreeVip(ResponseCallback<IOTSendVip> callback) {
        Map<String, String> params = new HashMap<>();
        // queryFreeVip and receiveFreeVip post the same fixed free_vip_type value. They differ
        // only in the address and in the result type their parsers build.
        params.put("free_vip_type", "01");
        ApiClient.getInstance().postRequest(ApiUrls.queryFreeVip(), params, callback, new ApiClient.ResponseParser<IOTSendVip>() {
            @Override
            public IOTSendVip success(String response) throws Exception {
                Type type = new TypeToken<IOTSendVip>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    /**
     * 领取会员
     */
    public static void receiveFreeVip(ResponseCallback<IOTPostResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("free_vip_type", "01");
        // This uses the same single-field map as queryFreeVip, but sends it to the claim address.
        // The whole reply body is read as IOTPostResponse.
        ApiClient.getInstance().postRequest(ApiUrls.getFreeVip(), params, callback, new ApiClient.ResponseParser<IOTPostResponse>() {
            @Override
            public IOTPostResponse success(String response) throws Exception {
                Type type = new TypeToken<IOTPostResponse>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    /**
     * 自动续费的查询
     */
    public static void getAutoRenewSignStatus(ResponseCallback<IOTSignStatus> callback) {
        // No parameters are passed. The reply is parsed with JsonUtils into IOTSignStatus, the
        // same class and parser that unsignAutoRenew uses.
        ApiClient.getInstance().getRequest(ApiUrls.getAutoRenewSignStatus(), null, callback, new ApiClient.ResponseParser<IOTSignStatus>() {
            @Override
            public IOTSignStatus success(String response) throws Exception {
                return JsonUtils.fromJson(response, IOTSignStatus.class);
            }
        });
    }

    /**
     * 创建自动续费订单并发起支付
     *
     * @param priceType
     * @param payContent
     * @param couponInfo
     * @param callback
     */
    public static void placeAutoRenewOrderAndMakePayment(int priceType, String payContent, IOTCouponInfo couponInfo, IOTPrepareVipInfo vipInfo, ResponseCallback<IOTPlaceOrderAndMakePaymentResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("price_type", String.valueOf(priceType));
        params.put("pay_content", payContent);
        if (couponInfo != null) {
            // 设置优惠券码
            params.put("promo_code", String.valueOf(couponInfo.getPromoCode()));
            params.put("coupon_id", String.valueOf(couponInfo.getCouponId()));
        }
        // The VIP fields are sent as a pair or not at all. Both isUseVip and getVipDiscountRate
        // are converted to text with String.valueOf.
        if (vipInfo != null) {
            // 是否使用会员折扣
            params.put("use_vip_discount", String.valueOf(vipInfo.isUseVip()));
            // 获取折扣
            params.put("vip_discount_rate", String.valueOf(vipInfo.getVipDiscountRate()));
        }
        // 支付类型
        params.put("channel_type_id", "69");
        // This method, placeOrderAndMakePayment and placeOrderAndMakePaymentWithChannel all post
        // to the same address with the same fields. They differ only in channel_type_id: a fixed
        // 69 here, a fixed 8 in the second, and the caller's value in the third.
        ApiClient.getInstance().postRequest(ApiUrls.placeOrderAndMakePayment(), params,
                callback, new ApiClient.ResponseParser<IOTPlaceOrderAndMakePaymentResult>() {
                    @Override
                    public IOTPlaceOrderAndMakePaymentResult success(String response) throws Exception {
                        Type type = new TypeToken<IOTPlaceOrderAndMakePaymentResult>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * Builds a signed https link for auto-renew signing, following the same build, sign and append
     * steps as getMakePaymentUrl, and returns null on ApiException. The albumId argument is sent
     * under the key product_item_id next to price. No coupon, VIP or return-address fields are
     * included.
     */
    public static String getAutoRenewSignUrl(String albumId, String price) {
        // 组装请求地址
        Map<String, String> orderIdMap = new HashMap<>();
        orderIdMap.put("product_item_id", albumId);
        orderIdMap.put("price", price);
        StringBuilder orderIdSbCashParam = new StringBuilder();
        try {
            // The '?' is joined onto the upgraded base before appending. The result is the same
            // text the separate append calls produce in the other link builders.
            orderIdSbCashParam.append(ApiClient.getInstance().upgradeToHttps(ApiUrls.gotoAutoRenewSign()) + "?");
            Map<String, String> actualOrderIdReqParamMap = RequestParams.getInstance().buildParams(orderIdMap);
            String orderIdSig = ParamSigner.signSorted(
                    RequestParams.getInstance().getAppSecret(), actualOrderIdReqParamMap);
            Iterator<Map.Entry<String, String>> itActualOrderIdReqParamMap = actualOrderIdReqParamMap.entrySet().iterator();
            while (itActualOrderIdReqParamMap.hasNext()) {
                Map.Entry<String, String> entry = itActualOrderIdReqParamMap.next();
                // Each pair is concatenated and then appended, ending with '&', so sig below
                // always starts a new pair.
                orderIdSbCashParam.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
            orderIdSbCashParam.append("sig=" + orderIdSig);
            return orderIdSbCashParam.toString();
        } catch (ApiException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the payment page link like getMakePaymentUrl, but may also carry the VIP discount
     * pair. It always adds a returnUrl taken from ApiUrls.getPaySuccessPage.
     */
    public static String getMakePaymentUrlWithReturnUrl(String orderNo, IOTCouponInfo ticketInfo, IOTPrepareVipInfo vipInfo) {
        // 组装请求地址
        Map<String, String> orderIdMap = new HashMap<>();
        orderIdMap.put("xima_order_no", orderNo);
        if (ticketInfo != null) {
            // 设置优惠券码
            orderIdMap.put("promo_code", String.valueOf(ticketInfo.getPromoCode()));
            orderIdMap.put("coupon_id", String.valueOf(ticketInfo.getCouponId()));
        }
        if (vipInfo != null) {
            // 是否使用会员折扣
            orderIdMap.put("use_vip_discount", String.valueOf(vipInfo.isUseVip()));
            // 获取折扣
            orderIdMap.put("vip_discount_rate", String.valueOf(vipInfo.getVipDiscountRate()));
        }
        // The return address goes into the map before buildParams and signing, so sig covers it
        // together with the order and discount fields.
        orderIdMap.put("returnUrl", ApiUrls.getPaySuccessPage());
        StringBuilder orderIdSbCashParam = new StringBuilder();
        try {
            // The empty-string appends add nothing. The link starts with the https form of the
            // payment page address followed by '?'.
            orderIdSbCashParam.append("").append(ApiClient.getInstance().upgradeToHttps(ApiUrls.getMakePaymentPage())).append("").append("?");
            Map<String, String> actualOrderIdReqParamMap = RequestParams.getInstance().buildParams(orderIdMap);
            String orderIdSig = ParamSigner.signSorted(
                    RequestParams.getInstance().getAppSecret(), actualOrderIdReqParamMap);
            Iterator<Map.Entry<String, String>> itActualOrderIdReqParamMap = actualOrderIdReqParamMap.entrySet()
                    .iterator();
            while (itActualOrderIdReqParamMap.hasNext()) {
                Map.Entry<String, String> entry = itActualOrderIdReqParamMap.next();
                orderIdSbCashParam.append(entry.getKey()).append("=")
                        .append(entry.getValue()).append("&");
            }
            orderIdSbCashParam.append("sig=").append(orderIdSig);
            return orderIdSbCashParam.toString();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        // Null is returned only when a step inside the try throws ApiException. Other exceptions
        // are not caught and reach the caller.
        return null;
    }

    /**
     * 获取去签约的链接
     */
    public static String getWithholdSignUrl() {
        // Stays empty, so the query holds only what buildParams adds plus sig.
        Map<String, String> orderIdMap = new HashMap<>();

        StringBuilder orderIdSbCashParam = new StringBuilder();
        try {
            orderIdSbCashParam.append(ApiClient.getInstance().upgradeToHttps(ApiUrls.gotoWithholdSign()));
            orderIdSbCashParam.append("?");
            // With an empty input map, the link is just the base address, any entries added by
            // buildParams, and sig.
            Map<String, String> actualOrderIdReqParamMap = RequestParams.getInstance().buildParams(orderIdMap);
            // The link is signed even when the caller supplied no fields. Its sig then depends
            // only on what buildParams placed in the map.
            String orderIdSig = ParamSigner.signSorted(
                    RequestParams.getInstance().getAppSecret(), actualOrderIdReqParamMap);
            Iterator<Map.Entry<String, String>> itActualOrderIdReqParamMap = actualOrderIdReqParamMap.entrySet().iterator();
            while (itActualOrderIdReqParamMap.hasNext()) {
                Map.Entry<String, String> entry = itActualOrderIdReqParamMap.next();
                orderIdSbCashParam.append(entry.getKey());
                orderIdSbCashParam.append("=");
                orderIdSbCashParam.append(entry.getValue());
                orderIdSbCashParam.append("&");
            }
            orderIdSbCashParam.append("sig=");
            orderIdSbCashParam.append(orderIdSig);
            return orderIdSbCashParam.toString();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        // As in the other link builders, the stack trace is printed and null is returned when
        // ApiException is thrown.
        return null;
    }

    /**
     * 获取免密支付的签约状态
     */
    public static void getNoPasswordPaySignStatus(ResponseCallback<IOTNoPasswordPaySignStatus> callback) {
        // The channel value is fixed, so this lookup needs no argument besides the callback. The
        // reply is read through HttpResult.fromJson.
        Map<String, String> params = new HashMap();
        // 签约渠道
        params.put("sign_channel_id", "1");
        ApiClient.getInstance().getRequest(ApiUrls.getWithholdSignStatus(), params, callback, new ApiClient.ResponseParser<IOTNoPasswordPaySignStatus>() {
            @Override
            public IOTNoPasswordPaySignStatus success(String response) throws Exception {
                return HttpResult.fromJson(new TypeToken<IOTNoPasswordPaySignStatus>() {
                }.getType(), response);
            }
        });
    }

    /**
     * 专辑预售信息
     */
    public static void getAlbumPresaleInfoV2(ResponseCallback<IOTAlbumPresaleInfoV2> callback, long albumId) {
        // The request shape matches getAlbumPresaleInfo, but uses the V2 address from ApiUrls and
        // parses into IOTAlbumPresaleInfoV2.
        ApiClient.getInstance().getRequest(ApiUrls.getPresaleAlbumV2(albumId),
                null, callback, new ApiClient.ResponseParser<IOTAlbumPresaleInfoV2>() {
                    @Override
                    public IOTAlbumPresaleInfoV2 success(String response) throws Exception {
                        return HttpResult.fromJson(new TypeToken<IOTAlbumPresaleInfoV2>() {
                        }.getType(), response);
                    }
                });
    }

    /**
     * 查询价格
     *
     * @param couponFees
     * @param couponId
     * @param callback
     */
    public static void calculatePrice(float couponFees, Long couponId, IOTPrepareVipInfo vipInfo, ResponseCallback<IOTPaidCalculateResult> callback) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf(float) uses Java's float text form. For example, 9.9f is sent as "9.9"
        // and 10f as "10.0".
        params.put("total_amount", String.valueOf(couponFees));
        // support_coupon is always sent as "true", even when couponId is null and no coupon_id
        // follows.
        params.put("support_coupon", "true");
        if (couponId != null) {
            params.put("coupon_id", String.valueOf(couponId));
        }
        if (vipInfo != null) {
            // Here the VIP flag is sent under support_vip, not use_vip_discount as in the order
            // calls, next to the same vip_discount_rate.
            params.put("support_vip", String.valueOf(vipInfo.isUseVip()));
            params.put("vip_discount_rate", String.valueOf(vipInfo.getVipDiscountRate()));
        }
        // The price query uses GET, although the reply is read with a plain Gson like the POST
        // calls rather than through HttpResult.fromJson.
        ApiClient.getInstance().getRequest(ApiUrls.calculatePrice(), params, callback,
                new ApiClient.ResponseParser<IOTPaidCalculateResult>() {
                    @Override
                    public IOTPaidCalculateResult success(String response) throws Exception {
                        Type type = new TypeToken<IOTPaidCalculateResult>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    public static void placeOrderAndMakePayment(int priceType, String payContent, IOTCouponInfo couponInfo, IOTPrepareVipInfo vipInfo, ResponseCallback<IOTPlaceOrderAndMakePaymentResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("price_type", String.valueOf(priceType));
        params.put("pay_content", payContent);
        if (couponInfo != null) {
            // 设置优惠券码
            params.put("promo_code", String.valueOf(couponInfo.getPromoCode()));
            params.put("coupon_id", String.valueOf(couponInfo.getCouponId()));
        }
        if (vipInfo != null) {
            // 是否使用会员折扣
            params.put("use_vip_discount", String.valueOf(vipInfo.isUseVip()));
            // 获取折扣
            params.put("vip_discount_rate", String.valueOf(vipInfo.getVipDiscountRate()));
        }
        // 支付类型
        params.put("channel_type_id", "8");
        // Both the channel value and the address are fixed. Only the optional coupon and VIP
        // fields vary between calls.
        ApiClient.getInstance().postRequest(ApiUrls.placeOrderAndMakePayment(), params, callback, new ApiClient.ResponseParser<IOTPlaceOrderAndMakePaymentResult>() {
            @Override
            public IOTPlaceOrderAndMakePaymentResult success(String response) throws Exception {
                Type type = new TypeToken<IOTPlaceOrderAndMakePaymentResult>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    /**
     * 请求商品购买，商品下单
     *
     * @param priceType
     * @param payContent
     * @param couponInfo
     * @param channelTypeId
     * @param callback
     */
    public static void placeOrderAndMakePaymentWithChannel(int priceType, String payContent, IOTCouponInfo couponInfo, IOTPrepareVipInfo vipInfo, int channelTypeId, ResponseCallback<IOTPlaceOrderAndMakePaymentResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("price_type", String.valueOf(priceType));
        params.put("pay_content", payContent);
        if (couponInfo != null) {
            // 设置优惠券码
            params.put("promo_code", String.valueOf(couponInfo.getPromoCode()));
            params.put("coupon_id", String.valueOf(couponInfo.getCouponId()));
        }
        if (vipInfo != null) {
            // 是否使用会员折扣
            params.put("use_vip_discount", String.valueOf(vipInfo.isUseVip()));
            // 获取折扣
            params.put("vip_discount_rate", String.valueOf(vipInfo.getVipDiscountRate()));
        }
        // 支付类型
        params.put("channel_type_id", "" + channelTypeId);
        // The integer channel is turned into text by string concatenation, so 5 is sent as "5".
        // Every other field matches the two fixed-channel variants.
        ApiClient.getInstance().postRequest(ApiUrls.placeOrderAndMakePayment(), params, callback, new ApiClient.ResponseParser<IOTPlaceOrderAndMakePaymentResult>() {
            @Override
            public IOTPlaceOrderAndMakePaymentResult success(String response) throws Exception {
                Type type = new TypeToken<IOTPlaceOrderAndMakePaymentResult>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    /**
     * 预览快速购买声音
     */
    public static void getPrepareTrackOrder(long albumId, long trackId, ResponseCallback<IOTTrackQuickBuyVo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Both ids are sent as decimal text in a GET. The whole reply body is read into
        // IOTTrackQuickBuyVo with Gson.
        params.put("album_id", String.valueOf(albumId));
        params.put("current_track_id", String.valueOf(trackId));
        ApiClient.getInstance().getRequest(ApiUrls.getPrepareTrackOrder(), params, callback, new ApiClient.ResponseParser<IOTTrackQuickBuyVo>() {
            @Override
            public IOTTrackQuickBuyVo success(String response) throws Exception {
                Type type = new TypeToken<IOTTrackQuickBuyVo>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    /**
     * 解约自动续费
     *
     * @param productItemId 需要解约的续费商品itemID
     * @param channelTypeId 下单时的支付渠道
     * @param signOrderNo   签约订单号
     * @param callback
     */
    public static void unsignAutoRenew(String productItemId, String channelTypeId, String signOrderNo, ResponseCallback<IOTSignStatus> callback) {
        Map<String, String> params = new HashMap();
        params.put("product_item_id", productItemId);
        params.put("channel_type_id", channelTypeId);
        params.put("sign_order_no", signOrderNo);
        // All three values are sent as GET fields, with channelTypeId passed as the caller's
        // string rather than as an int as in placeOrderAndMakePaymentWithChannel. The reply is
        // parsed exactly like getAutoRenewSignStatus.
        ApiClient.getInstance().getRequest(ApiUrls.unsignAutoRenew(), params, callback, new ApiClient.ResponseParser<IOTSignStatus>() {
            @Override
            public IOTSignStatus success(String response) throws Exception {
                return JsonUtils.fromJson(response, IOTSignStatus.class);
            }
        });
    }
}
