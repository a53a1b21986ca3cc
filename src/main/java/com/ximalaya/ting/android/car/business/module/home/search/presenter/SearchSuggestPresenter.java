/*
 * Drives the search home screen: hot keywords when it opens, keyword suggestions while typing, and
 * the stored search history. initData calls clearReferences, which loads hot keywords and shows at
 * most four, or the empty state when there are none or the request fails. requestSuggest forwards
 * non-empty keywords to fetchSuggestions, which lets only one request run at a time and shows at
 * most ten suggestions. search and clearSavedState only touch SearchHistory; neither sends a
 * request.
 */
package com.ximalaya.ting.android.car.business.module.home.search.presenter;

import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchHomePresenter;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchHomeView;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SuggestModel;
import com.ximalaya.ting.android.car.business.module.home.search.data.SuggestModelImpl;
import com.ximalaya.ting.android.car.device.ListUtils;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.manager.SearchHistory;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTKeywordsBean;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchSuggest;

import java.util.List;

/**
 * <pre>
 *  desc   : 搜索首页
 * </pre>
 */
public class SearchSuggestPresenter extends SearchHomePresenter {

    /**
     * True while a suggestion request is pending. Both callbacks reset it, and calls that arrive
     * in the meantime are dropped, not queued.
     */
    private boolean fetching = false;

    @Override
    public void requestSuggest(String keyword) {
        // Empty or null keywords send no request, and the current suggestions stay as they are.
        if (!TextUtils.isEmpty(keyword)) {
            fetchSuggestions(keyword);
        }
    }

    @Override
    public void search(String keyword) {
        // Only records the word in the search history; no search request is made here.
        SearchHistory.getInstance().addSearchWord(AppContext.getContext(), keyword);
    }

    public void fetchSuggestions(String keyword) {
        // A keyword typed while a request is pending is lost, and the screen keeps the suggestions
        // for the earlier word.
        if (fetching) {
            return;
        }
        fetching = true;
        SuggestModel model = getModel();
        DataCallback<IOTSearchSuggest> callback = new DataCallback<IOTSearchSuggest>() {
            @Override
            public void onSuccess(IOTSearchSuggest iotSearchSuggest) {
                fetching = false;
                List<IOTKeywordsBean> keywords = iotSearchSuggest.getKeywords();
                // subList gives a view over the first ten entries of the response list; ten or
                // fewer are shown as they are.
                if (ObjectUtils.isNotEmpty(keywords) && keywords.size() > 10) {
                    keywords = keywords.subList(0, 10);
                }
                ((SearchHomeView) getView()).showKeywords(keywords);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                fetching = false;
                getView().hideSuggestions();
            }
        };
        callback.bind(this);
        model.loadSuggest(keyword, callback.toReference());
    }

    @Override
    public void initData() {
        clearReferences();
    }

    @Override
    public void clearSavedState() {
        SearchHistory.getInstance().clearHistory();
    }

    @Override
    public void clearReferences() {
        SuggestModel model = getModel();
        DataCallback<List<String>> callback = new DataCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> hotWords) {
                if (getView() == null) {
                    return;
                }
                // Six hot words are cut to the first four; one to four are shown unchanged.
                if (hotWords != null && hotWords.size() > 0) {
                    if (hotWords.size() > 4) {
                        hotWords = ListUtils.subList(hotWords, 0, 4);
                    }
                    ((SearchHomeView) getView()).showSuggestions(hotWords);
                } else {
                    getView().showEmpty();
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // A failed hot-keyword request looks the same to the user as an empty list.
                getView().showEmpty();
            }
        };
        callback.bind(this);
        model.loadHotKeywords(callback.toResponseCallback());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public SuggestModel createModel() {
        return new SuggestModelImpl();
    }
}
