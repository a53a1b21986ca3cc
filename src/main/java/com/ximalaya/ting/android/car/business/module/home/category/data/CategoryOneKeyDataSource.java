/*
 * Gathers three lists from AlbumTrackApi: the one-key entries, a guess-like list, and a column's
 * tracks. Each method wraps the caller's callback directly and passes the result on only when
 * ObjectUtils.isNotEmpty accepts it. The only shared state is the LoginService looked up at
 * construction. fetchHistoryTracks consults it to decide whether local play history goes with the
 * request.
 */
package com.ximalaya.ting.android.car.business.module.home.category.data;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.category.content.PagedModel;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.history.LocalHistoryCache;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendGuessLike;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.Arrays;
import java.util.List;

public class CategoryOneKeyDataSource implements PagedModel {
    /**
     * Read once from ModuleRegistry in the constructor and kept for the life of this object.
     */
    private LoginService loginService;

    public CategoryOneKeyDataSource() {
        loginService = ModuleRegistry.getModule(LoginService.class);
    }

    public void fetchOneKeyList(ResponseCallback<List<IotCategoryOneKey>> callback) {
        AlbumTrackApi.getCategoryOneKeys(new ResponseCallback<IotCategoryOneKey[]>() {
            @Override
            public void onSuccess(IotCategoryOneKey[] response) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    // Arrays.asList returns a fixed-size list backed by the response array, so the
                    // receiver cannot add or remove entries.
                    callback.onSuccess(Arrays.asList(response));
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Passes the guess-like list on untouched; unlike fetchHistoryTracks, no login check or local
     * data is involved.
     */
    public void fetchGuessLikeList(ResponseCallback<List<IOTRecommendGuessLike>> callback) {
        AlbumTrackApi.getGuessLikeList(new ResponseCallback<List<IOTRecommendGuessLike>>() {
            @Override
            public void onSuccess(List<IOTRecommendGuessLike> response) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * The id list is read from LocalHistoryCache on every call, while the login state is checked
     * at call time.
     */
    public void fetchHistoryTracks(int columnId, ResponseCallback<List<IOTTrackFull>> callback) {
        List<Long> lists = LocalHistoryCache.getInstance().getPlayIds();
        StringBuilder stringBuilder = new StringBuilder();
        // Only logged-out users send their local play history as a comma-separated id list.
        if (!loginService.isLogin()) {
            // Appends a comma after every id except the last. Ids 11, 22, 33 become "11,22,33",
            // one id gives "11", and an empty history gives "".
            for (int i = 0; i < lists.size(); i++) {
                if (i == lists.size() - 1) {
                    stringBuilder.append(lists.get(i));
                } else {
                    stringBuilder.append(lists.get(i));
                    stringBuilder.append(",");
                }
            }
        }
        // A logged-in user also sends "" here, so the request carries the column id with an empty
        // id list.
        AlbumTrackApi.getColumnTracks(columnId, stringBuilder.toString(), new ResponseCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> response) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }
}
