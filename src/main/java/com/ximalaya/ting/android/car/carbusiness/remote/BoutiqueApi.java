/*
 * Fetches boutique page data: the tab list, the detail for one tab, and a page of paid albums in a
 * category. Each method fills a query map and calls the shared ApiClient with a URL from ApiUrls.
 * It passes a lambda parser that converts the body with JsonUtils.fromJson and a Gson TypeToken,
 * then casts the result to the callback's type.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精品相关接口。
 */
public class BoutiqueApi {

  public static void getBoutiqueTabs(ResponseCallback<List<IOTBoutiqueTab>> callback) {
    HashMap<String, String> params = new HashMap<>();
    // The empty map means no query values. The lambda serves as the ApiClient.ResponseParser by
    // implementing its success method.
    ApiClient.getInstance().getRequest(ApiUrls.getTopPageTabs(), params, callback,
        json -> (List<IOTBoutiqueTab>) JsonUtils.fromJson(json,
            new TypeToken<List<IOTBoutiqueTab>>() {
            }.getType()));
  }

  public static void getBoutiqueDetail(int tabId, int tabType,
      ResponseCallback<IOTDetail> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("tab_id", String.valueOf(tabId));
    params.put("tab_type", String.valueOf(tabType));
    ApiClient.getInstance().getRequest(ApiUrls.getTopPageTabDetail(), params, callback,
        json -> (IOTDetail) JsonUtils.fromJson(json, new TypeToken<IOTDetail>() {
        }.getType()));
  }

  public static void getBoutiqueAlbums(long categoryId, int page, String sortType,
      ResponseCallback<IOTPage<IOTAlbumPay>> callback) {
    Map<String, String> params = new HashMap<>();
    // IotDataUtils turns the page number into the offset, and only_paid is always sent as "true"
    // for this list.
    params.put("offset", IotDataUtils.toPageOffset(page));
    params.put("sort", sortType);
    params.put("only_paid", "true");
    ApiClient.getInstance().getRequest(ApiUrls.getCustomizedCategoryMetadataAlbums(categoryId),
        params, callback,
        json -> (IOTPage<IOTAlbumPay>) JsonUtils.fromJson(json, new TypeToken<IOTPage<IOTAlbumPay>>() {
        }.getType()));
  }
}
