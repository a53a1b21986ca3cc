/*
 * Fetches keyword suggestions from SearchApi and the saved search history from SearchHistory,
 * relaying each result to the caller. Suggestions come back through a Reference, and the referent
 * is checked before every delivery, so a cleared callback quietly drops the result.
 * loadHotKeywords serves the locally stored search history rather than a remote list, and
 * tolerates a null callback.
 */
package com.ximalaya.ting.android.car.business.module.home.search.data;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SuggestModel;
import com.ximalaya.ting.android.car.carbusiness.remote.SearchApi;
import com.ximalaya.ting.android.car.manager.SearchHistory;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchSuggest;

import java.lang.ref.Reference;
import java.util.List;

public class SuggestModelImpl implements SuggestModel {
    @Override
    public <R extends Reference<ResponseCallback<IOTSearchSuggest>>> void loadSuggest(String keyword, R ref) {
        SearchApi.searchSuggestions(keyword, new ResponseCallback<IOTSearchSuggest>() {
            @Override
            public void onSuccess(IOTSearchSuggest data) {
                // A null response, or one whose keyword list is empty, is turned into an error
                // with code 0 and an empty message. The caller therefore handles having no
                // suggestions on its onError path rather than getting an empty success.
                if (data == null || !ObjectUtils.isNotEmpty(data.getKeywords())) {
                    if (ObjectUtils.isNotEmpty(ref.get())) {
                        ref.get().onError(new ErrorResponse(0, ""));
                    }
                    return;
                }

                // The referent is read once into a local variable, so the null check and the
                // onSuccess call use the same object.
                ResponseCallback<IOTSearchSuggest> callback = ref.get();
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // Network or API errors are passed on unchanged, but only if the callback has not
                // been cleared.
                if (ObjectUtils.isNotEmpty(ref.get())) {
                    ref.get().onError(errorResponse);
                }
            }
        });
    }

    @Override
    public void loadHotKeywords(ResponseCallback<List<String>> callback) {
        // The history is read with the application context, not a caller context. Results and
        // errors are forwarded only when a callback was supplied.
        SearchHistory.getInstance().getSearchHistory(AppContext.getContext(), new ResponseCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null) {
                    callback.onError(errorResponse);
                }
            }
        });
    }
}
