/*
 * Runs keyword searches over albums, announcers, radios, tracks and lives, plus a combined search
 * and keyword suggestions. Each method puts the keyword under q, and the typed searches also add a
 * paging offset. One GET then goes through the shared ApiClient to a URL from ApiUrls, and the
 * JSON body is parsed into the callback's type. The paged searches decode into an IOTPage of the
 * item type, using an anonymous TypeToken so Gson keeps the generic element type. The last three
 * methods use JsonUtils instead and cast its result.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchResponse;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchSuggest;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索相关接口。
 */
public class SearchApi {

  public static void searchAlbums(String keyword, int page,
      ResponseCallback<IOTPage<IOTAlbumPay>> callback) {
    Map<String, String> params = new HashMap<>();
    // The keyword is put in as given, so null or empty text reaches the request unchanged.
    params.put("q", keyword);
    // IotDataUtils converts the page number into the offset string, and every paged search in this
    // class uses the same conversion.
    params.put("offset", IotDataUtils.toPageOffset(page));
    ApiClient.getInstance().getRequest(ApiUrls.searchAlbums(), params, callback,
        new ApiClient.ResponseParser<IOTPage<IOTAlbumPay>>() {
          // success declares no checked exception, so a parse failure can only leave here as an
          // unchecked exception from Gson.
          @Override
          public IOTPage<IOTAlbumPay> success(String json) {
            Type type = new TypeToken<IOTPage<IOTAlbumPay>>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  public static void searchAnnouncers(String keyword, int page,
      ResponseCallback<IOTPage<IOTAnnouncer>> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("q", keyword);
    params.put("offset", IotDataUtils.toPageOffset(page));
    // Announcer results come from the user search URL and are decoded as IOTAnnouncer items.
    ApiClient.getInstance().getRequest(ApiUrls.searchUsers(), params, callback,
        new ApiClient.ResponseParser<IOTPage<IOTAnnouncer>>() {
          @Override
          public IOTPage<IOTAnnouncer> success(String json) {
            Type type = new TypeToken<IOTPage<IOTAnnouncer>>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  public static void searchRadios(String keyword, int page,
      ResponseCallback<IOTPage<IOTRadio>> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("q", keyword);
    params.put("offset", IotDataUtils.toPageOffset(page));
    ApiClient.getInstance().getRequest(ApiUrls.searchRadios(), params, callback,
        new ApiClient.ResponseParser<IOTPage<IOTRadio>>() {
          @Override
          public IOTPage<IOTRadio> success(String json) {
            Type type = new TypeToken<IOTPage<IOTRadio>>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  public static void searchTracks(String keyword, int page,
      ResponseCallback<IOTPage<IOTTrackFull>> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("q", keyword);
    params.put("offset", IotDataUtils.toPageOffset(page));
    ApiClient.getInstance().getRequest(ApiUrls.searchTracks(), params, callback,
        new ApiClient.ResponseParser<IOTPage<IOTTrackFull>>() {
          @Override
          public IOTPage<IOTTrackFull> success(String json) {
            Type type = new TypeToken<IOTPage<IOTTrackFull>>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  public static void searchLives(String keyword, int page,
      ResponseCallback<IOTPage<IOTLive>> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("q", keyword);
    params.put("offset", IotDataUtils.toPageOffset(page));
    // JsonUtils.fromJson receives the generic page type, and its result is cast unchecked to an
    // IOTPage of IOTLive.
    ApiClient.getInstance().getRequest(ApiUrls.searchLives(), params, callback,
        json -> (IOTPage<IOTLive>) JsonUtils.fromJson(json, new TypeToken<IOTPage<IOTLive>>() {
        }.getType()));
  }

  public static void searchGeneral(String keyword,
      ResponseCallback<IOTSearchResponse> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("q", keyword);
    // The combined search sends only the keyword, with no offset. It decodes with a plain class
    // literal because IOTSearchResponse takes no type parameters.
    ApiClient.getInstance().getRequest(ApiUrls.searchChosen(), params, callback,
        json -> (IOTSearchResponse) JsonUtils.fromJson(json, IOTSearchResponse.class));
  }

  public static void searchSuggestions(String keyword,
      ResponseCallback<IOTSearchSuggest> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("q", keyword);
    // Suggestions also send no offset, and decode with the class literal because IOTSearchSuggest
    // is not generic.
    ApiClient.getInstance().getRequest(ApiUrls.searchSuggestWords(), params, callback,
        json -> (IOTSearchSuggest) JsonUtils.fromJson(json, IOTSearchSuggest.class));
  }
}
