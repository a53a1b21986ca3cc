/*
 * Wraps the album, track, recommendation and category endpoints as static methods. Each one builds
 * a query map, sends one GET through the shared ApiClient to a URL from ApiUrls, and gives it a
 * parser that turns the JSON body into the callback's type. Plain lookups decode with a new Gson
 * instance, while track lookups decode through HttpResult.fromJson. The three track-page methods
 * also attach a second map to the returned IOTPage describing the page: base URL, page number,
 * album, sort, page size and computed total pages. The methods keep no state of their own.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.http.RequestParams;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryALLItem;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryHotWordItem;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryTag;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendGuessLike;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容详情相关接口（专辑、声音、推荐、分类标签等）。
 */
public class AlbumTrackApi {

  public static void getAlbumDetail(long albumId, ResponseCallback<IOTAlbumFull> callback) {
    Map<String, String> params = new HashMap<>();
    // The id is sent twice, once inside the URL built by ApiUrls.getAlbum and once as the id query
    // value.
    params.put("id", albumId + "");
    ApiClient.getInstance().getRequest(ApiUrls.getAlbum(albumId), params, callback,
        new ApiClient.ResponseParser<IOTAlbumFull>() {
          @Override
          public IOTAlbumFull success(String json) {
            // The anonymous TypeToken subclass keeps the target type available at run time, so
            // Gson knows to build an IOTAlbumFull.
            Type type = new TypeToken<IOTAlbumFull>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  /**
   * Only the URL carries the track id, and the empty map is still passed as the parameter set.
   * Parsing goes through HttpResult.fromJson instead of a plain Gson call.
   */
  public static void getTrackDetail(long trackId, ResponseCallback<IOTTrackFull> callback) {
    HashMap<String, String> params = new HashMap<>();
    ApiClient.getInstance().getRequest(ApiUrls.getTrack(trackId), params, callback,
        new ApiClient.ResponseParser<IOTTrackFull>() {
          @Override
          public IOTTrackFull success(String json) throws Exception {
            return HttpResult.fromJson(new TypeToken<IOTTrackFull>() {
            }.getType(), json);
          }
        });
  }

  /**
   * Uses the same URL as getGuessLikeByLimit but sends no limit value in the query.
   */
  public static void getGuessLikeList(ResponseCallback<List<IOTRecommendGuessLike>> callback) {
    HashMap<String, String> params = new HashMap<>();
    ApiClient.getInstance().getRequest(ApiUrls.getGuessLikeRecommend(), params, callback,
        new ApiClient.ResponseParser<List<IOTRecommendGuessLike>>() {
          @Override
          public List<IOTRecommendGuessLike> success(String json) throws Exception {
            Type type = new TypeToken<List<IOTRecommendGuessLike>>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  public static void getCategoryTags(ResponseCallback<IotCategoryTag[]> callback) {
    Map<String, String> params = new HashMap<>();
    // The three values go out as one comma-separated string, not as repeated keys.
    params.put("tab_type_filter", "1,2,3");
    ApiClient.getInstance().getRequest(ApiUrls.getCategoryTabs(), params, callback,
        new ApiClient.ResponseParser<IotCategoryTag[]>() {
          @Override
          public IotCategoryTag[] success(String json) throws Exception {
            Type type = new TypeToken<IotCategoryTag[]>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  /**
   * Requests one page of an album's tracks with limit 20, sorted ascending or descending and
   * optionally tagged with a play source. The parser decodes the page and then attaches a second
   * map recording how it was fetched. That is why albumId, pageNum and isAsc are final: the
   * anonymous parser captures them.
   */
  public static void getAlbumTracks(final long albumId, String playType,
      final int pageNum, final boolean isAsc, ResponseCallback<IOTPage<IOTTrackFull>> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("offset", IotDataUtils.toPageOffset(pageNum));
    params.put("limit", String.valueOf(20));
    // A null or empty playType leaves play_source out of the query entirely, which is how
    // getAlbumTracksSimple requests the default.
    if (!TextUtils.isEmpty(playType)) {
      params.put("play_source", playType);
    }
    params.put("sort", isAsc ? "asc" : "desc");
    ApiClient.getInstance().getRequest(ApiUrls.getAlbumTracksById(albumId), params, callback,
        new ApiClient.ResponseParser<IOTPage<IOTTrackFull>>() {
          @Override
          public IOTPage<IOTTrackFull> success(String json) throws Exception {
            // This map shadows the request map above. It is a new map attached to the decoded page
            // and is not sent to the server.
            Map<String, String> params = new HashMap<>();
            params.put("track_base_url", ApiUrls.getAlbumTracksById(albumId));
            params.put("page", pageNum + "");
            params.put("album_id", albumId + "");
            params.put("sort", isAsc ? "asc" : "desc");
            // This count of 20 has to match the limit sent in the request, or total_page below
            // would not describe the pages the server actually returns.
            params.put("count", String.valueOf(20));
            IOTPage<IOTTrackFull> fullIOTPage = HttpResult.fromJson(
                new TypeToken<IOTPage<IOTTrackFull>>() {
                }.getType(), json);
            // Ceiling division of the item total by the page size. For 45 items, 45/20 = 2, plus 1
            // for the remainder of 5, gives 3 pages. 40 items gives exactly 2, and 0 items gives
            // 0.
            int totalPage = (fullIOTPage.getTotal() / 20) + (fullIOTPage.getTotal() % 20 == 0 ? 0 : 1);
            params.put("total_page", totalPage + "");
            // The page object receives the map, so callers read the paging description from the
            // result rather than from this method.
            fullIOTPage.setParams(params);
            return fullIOTPage;
          }
        });
  }

  public static void getCategoryHotWords(long categoryId,
      ResponseCallback<List<IotCategoryHotWordItem>> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("category_id", String.valueOf(categoryId));
    ApiClient.getInstance().getRequest(ApiUrls.getAlbumHotWords(), params, callback,
        new ApiClient.ResponseParser<List<IotCategoryHotWordItem>>() {
          @Override
          public List<IotCategoryHotWordItem> success(String json) {
            Type type = new TypeToken<List<IotCategoryHotWordItem>>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  /**
   * 获取专辑声音列表（默认播放类型）。
   */
  public static void getAlbumTracksSimple(long albumId, int page, boolean sortAsc,
      ResponseCallback<IOTPage<IOTTrackFull>> callback) {
    getAlbumTracks(albumId, null, page, sortAsc, callback);
  }

  /**
   * Fetches several tracks in one request and returns them in the order given by trackIds.
   */
  public static void getTracksByIds(List<String> trackIds,
      ResponseCallback<List<IOTTrackFull>> callback) {
    Map<String, String> params = new HashMap<>();
    // IotDataUtils.joinWithComma combines all ids into the single ids value.
    params.put("ids", IotDataUtils.joinWithComma(trackIds));
    ApiClient.getInstance().getRequest(ApiUrls.getTracks(), params, callback,
        new ApiClient.ResponseParser<List<IOTTrackFull>>() {
          @Override
          public List<IOTTrackFull> success(String json) throws Exception {
            // The body decodes as a map from id string to track, and a map carries no order of its
            // own.
            Map<String, IOTTrackFull> trackMaps = HttpResult.fromJson(
                new TypeToken<Map<String, IOTTrackFull>>() {
                }.getType(), json);
            List<IOTTrackFull> tracks = new ArrayList<>();
            // Walking trackIds restores the caller's order. An id absent from the response map
            // adds null at its position, and a repeated id adds the same track again.
            for (String id : trackIds) {
              tracks.add(trackMaps.get(id));
            }
            return tracks;
          }
        });
  }

  public static void getCategoryOneKeys(ResponseCallback<IotCategoryOneKey[]> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("content_type_fillter", "1,2");
    ApiClient.getInstance().getRequest(ApiUrls.getCustomizedColumnTabs(), params, callback,
        new ApiClient.ResponseParser<IotCategoryOneKey[]>() {
          @Override
          public IotCategoryOneKey[] success(String json) throws Exception {
            Type type = new TypeToken<IotCategoryOneKey[]>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  /**
   * Asks the last-track URL for the page that holds the given track of an album, in the requested
   * order. The returned page is then described with a map, as in getAlbumTracks. The difference is
   * that the page number comes from the server's offset and limit, and the sort comes from the
   * server's reply.
   */
  public static void getSortedTrackPage(String trackId,
      String albumId, final boolean asc,
      ResponseCallback<IOTPage<IOTTrackFull>> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("id", trackId);
    params.put("album_id", albumId);
    params.put("sort", asc ? "asc" : "desc");
    ApiClient.getInstance().getRequest(ApiUrls.getLastTrack(), params, callback, json -> {
      IOTPage<IOTTrackFull> fullIOTPage = HttpResult.fromJson(
          new TypeToken<IOTPage<IOTTrackFull>>() {
          }.getType(), json);
      Map<String, String> params1 = new HashMap<>();
      params1.put("track_base_url", ApiUrls.getAlbumTracks(albumId));
      // The page index is derived from the response, not passed in. Offset 40 with limit 20 gives
      // page 2, and an offset that is not a multiple of the limit rounds down.
      params1.put("page", String.valueOf(fullIOTPage.getOffset() / fullIOTPage.getLimit()));
      params1.put("album_id", albumId);
      // Any sort value other than exactly "asc" is recorded as "desc", so the map only ever holds
      // one of those two strings.
      params1.put("sort", fullIOTPage.getSort().equals("asc") ? "asc" : "desc");
      // The page size and total_page are computed with the fixed 20, not with the limit the server
      // reported.
      params1.put("count", String.valueOf(20));
      int totalPage =
          (fullIOTPage.getTotal() / 20)
              + (fullIOTPage.getTotal() % 20 == 0 ? 0 : 1);
      params1.put("total_page",
          totalPage + "");
      fullIOTPage.setParams(params1);
      return fullIOTPage;
    });
  }

  /**
   * Same request and page description as getSortedTrackPage, but no sort value is sent, so the
   * recorded sort is whatever order the server reports.
   */
  public static void getTrackPageByAlbumId(String trackId,
      final String albumId, ResponseCallback<IOTPage<IOTTrackFull>> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("id", trackId);
    // A null or empty albumId is left out of the query, while the description map below still
    // receives albumId exactly as given.
    if (!TextUtils.isEmpty(albumId)) {
      params.put("album_id", albumId);
    }
    ApiClient.getInstance().getRequest(ApiUrls.getLastTrack(), params, callback, json -> {
      IOTPage<IOTTrackFull> fullIOTPage = HttpResult.fromJson(
          new TypeToken<IOTPage<IOTTrackFull>>() {
          }.getType(), json);
      Map<String, String> params1 = new HashMap<>();
      params1.put("track_base_url", ApiUrls.getAlbumTracks(albumId));
      params1.put("page", String.valueOf(fullIOTPage.getOffset() / fullIOTPage.getLimit()));
      params1.put("album_id", albumId);
      params1.put("sort", fullIOTPage.getSort().equals("asc") ? "asc" : "desc");
      params1.put("count", String.valueOf(20));
      int totalPage =
          (fullIOTPage.getTotal() / 20)
              + (fullIOTPage.getTotal() % 20 == 0 ? 0 : 1);
      params1.put("total_page",
          totalPage + "");
      fullIOTPage.setParams(params1);
      return fullIOTPage;
    });
  }

  /**
   * Lists a category's albums including paid ones. The offset is computed here as page times 20
   * rather than through IotDataUtils, so page 3 gives offset 60.
   */
  public static void getPaidAlbums(long categoryId, int page, String subCategoryId,
      ResponseCallback<IOTPage<IOTAlbumPay>> callback) {
    Map<String, String> map = new HashMap<>();
    // The subCategoryId "jingping" replaces the sort value with a fixed metadata_attributes value.
    // Any other subCategoryId, null included, is sent as the sort.
    if ("jingping".equals(subCategoryId)) {
      map.put("metadata_attributes", "132:1");
    } else {
      map.put("sort", subCategoryId);
    }
    map.put("offset", String.valueOf(page * 20));
    map.put("contains_paid", "true");
    ApiClient.getInstance().getRequest(ApiUrls.getCategoryMetadataAlbumsV2(categoryId), map, callback,
        new ApiClient.ResponseParser<IOTPage<IOTAlbumPay>>() {
          @Override
          public IOTPage<IOTAlbumPay> success(String json) {
            Type type = new TypeToken<IOTPage<IOTAlbumPay>>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  /**
   * Like getPaidAlbums, but it calls the V2 category albums URL, maps "jingping" to
   * only_paid=true, and can add a hot_word filter.
   */
  public static void getPaidAlbumsFiltered(long categoryId, int page, String label,
      String subCategoryId, ResponseCallback<IOTPage<IOTAlbumPay>> callback) {
    Map<String, String> map = new HashMap<>();
    if ("jingping".equals(subCategoryId)) {
      map.put("only_paid", "true");
    } else {
      map.put("sort", subCategoryId);
    }
    map.put("offset", String.valueOf(page * 20));
    map.put("contains_paid", "true");
    // A null label sends no hot_word, but an empty string is still sent.
    if (label != null) {
      map.put("hot_word", label);
    }
    ApiClient.getInstance().getRequest(ApiUrls.getCategoryAlbumsV2(categoryId), map, callback,
        new ApiClient.ResponseParser<IOTPage<IOTAlbumPay>>() {
          @Override
          public IOTPage<IOTAlbumPay> success(String json) {
            Type type = new TypeToken<IOTPage<IOTAlbumPay>>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  /**
   * Turns a page number into an offset and a fixed size: page 3 becomes offset 60 and limit 20
   * before delegating.
   */
  public static void getPaidAlbumsPage(long categoryId, String metadataAttrs, int page,
      String sort, ResponseCallback<IOTPage<IOTAlbumPay>> callback) {
    getPaidAlbumsRange(categoryId, page * 20,
        20, metadataAttrs, sort, callback);
  }

  /**
   * Sends category_id in the query as well as in the URL, and passes metadataAttrs and sort
   * through unchanged, including null.
   */
  public static void getPaidAlbumsRange(long categoryId, int offset, int limit, String metadataAttrs,
      String sort, ResponseCallback<IOTPage<IOTAlbumPay>> callback) {
    Map<String, String> map = new HashMap<>();
    map.put("category_id", String.valueOf(categoryId));
    map.put("offset", String.valueOf(offset));
    map.put("limit", String.valueOf(limit));
    map.put("metadata_attributes", metadataAttrs);
    map.put("sort", sort);
    ApiClient.getInstance().getRequest(ApiUrls.getCategoryMetadataAlbums(categoryId), map, callback,
        new ApiClient.ResponseParser<IOTPage<IOTAlbumPay>>() {
          @Override
          public IOTPage<IOTAlbumPay> success(String json) {
            Type type = new TypeToken<IOTPage<IOTAlbumPay>>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  public static void getAllCategories(ResponseCallback<IotCategoryALLItem[]> callback) {
    // This request sends no query values, so null goes in place of the parameter map.
    ApiClient.getInstance().getRequest(ApiUrls.getAllCategoryTabs(), null, callback,
        new ApiClient.ResponseParser<IotCategoryALLItem[]>() {
          @Override
          public IotCategoryALLItem[] success(String json) throws Exception {
            Type type = new TypeToken<IotCategoryALLItem[]>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  public static void getColumnTracks(int columnId, String playSource,
      ResponseCallback<List<IOTTrackFull>> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("column_id", String.valueOf(columnId));
    // The limit is fixed at 50 and sent as a literal string.
    params.put("limit", "50");
    ApiClient.getInstance().getRequest(ApiUrls.getColumnTracks(), params, callback,
        new ApiClient.ResponseParser<List<IOTTrackFull>>() {
          @Override
          public List<IOTTrackFull> success(String json) throws Exception {
            Type type = new TypeToken<List<IOTTrackFull>>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  public static void getGuessLikeByLimit(int limit,
      ResponseCallback<List<IOTRecommendGuessLike>> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("limit", String.valueOf(limit));
    ApiClient.getInstance().getRequest(ApiUrls.getGuessLikeRecommend(), params, callback,
        new ApiClient.ResponseParser<List<IOTRecommendGuessLike>>() {
          @Override
          public List<IOTRecommendGuessLike> success(String json) throws Exception {
            Type type = new TypeToken<List<IOTRecommendGuessLike>>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  /**
   * Sends the id argument as album_id together with the requested limit. The result decodes into
   * the same guess-like item type as the recommendation lists above.
   */
  public static <T> void getAlbumRecommendations(long trackId, int limit,
      ResponseCallback<List<IOTRecommendGuessLike>> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("album_id", String.valueOf(trackId));
    params.put("limit", String.valueOf(limit));
    // RequestParams works on this same map before it is handed to getRequest, so whatever it adds
    // goes out with the request.
    RequestParams.putNonce(params);
    RequestParams.putTimestamp(params);
    ApiClient.getInstance().getRequest(ApiUrls.getSimilarAlbums(), params, callback,
        new ApiClient.ResponseParser<List<IOTRecommendGuessLike>>() {
          @Override
          public List<IOTRecommendGuessLike> success(String json) throws Exception {
            Type type = new TypeToken<List<IOTRecommendGuessLike>>() {
            }.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }
}
