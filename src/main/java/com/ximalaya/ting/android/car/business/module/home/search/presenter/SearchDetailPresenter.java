/*
 * Loads paged search results for one word, either tracks or announcers, and hands each page to a
 * SearchResultView. restoreState reads the type and the word from the bundle. initData resets the
 * page to 0, shows loading, and calls clearReferences for tracks (type 1) or clearSavedState for
 * announcers (type 2). Both loaders share pageIndex: a successful page that leaves more results
 * advances it, so the next call fetches the following page. An error leaves it unchanged, so the
 * same page can be requested again.
 */
package com.ximalaya.ting.android.car.business.module.home.search.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchResultModel;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchResultPresenter;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchResultView;
import com.ximalaya.ting.android.car.business.module.home.search.data.SearchResultModelImpl;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

/**
 * <pre>
 *  desc   : 搜索页面
 * </pre>
 */
public class SearchDetailPresenter extends SearchResultPresenter {

    /**
     * Taken from the bundle. If the key is absent, getInt gives 0, which matches neither 1 nor 2,
     * so initData shows loading and requests nothing.
     */
    private int searchType;
    private String searchWord;
    /**
     * Zero-based index of the next page to request. The callbacks read it when they run, not when
     * the request is sent.
     */
    private int pageIndex = 0;

    @Override
    public void initData() {
        // Resetting here makes the first response count as page 0: the second flag goes to the
        // view as false, and an error shows the full network-error state.
        pageIndex = 0;
        getView().showLoading();
        // 1: tracks, 2: announcers
        if (searchType == 1) {
            clearReferences();
        } else if (searchType == 2) {
            clearSavedState();
        }
    }

    @Override
    public void clearSavedState() {
        // An empty or missing word returns before any request, leaving the view in its loading
        // state.
        if (TextUtils.isEmpty(searchWord)){
            return;
        }
        ((SearchResultModel) getModel()).loadAnnouncerResults(searchWord, pageIndex,
                new ResponseCallback<IOTPage<IOTAnnouncer>>() {
                    @Override
                    public void onSuccess(IOTPage<IOTAnnouncer> iotPage) {
                        if (getView() == null) {
                            return;
                        }
                        if (iotPage == null){
                            ToastUtil.showToast(R.string.network_error_tip);
                            return;
                        }

                        List<IOTAnnouncer> items = iotPage.getItems();
                        // More pages exist when the page has items and their count plus the page
                        // offset is below the total. Offset 0, 20 items, total 45 gives true;
                        // offset 40, 5 items, total 45 gives false. An empty page always gives
                        // false.
                        boolean hasMore = ObjectUtils.isNotEmpty(items)
                                && items.size() + iotPage.getOffset() < iotPage.getTotal();
                        ((SearchResultView) getView()).showAnnouncerResults(items, pageIndex > 0, false, hasMore);
                        if (hasMore){
                            pageIndex++;
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (getView() == null) {
                            return;
                        }

                        // On the first page the whole screen shows the network error. On later
                        // pages the view gets null items with the error flag set and hasMore true,
                        // and pageIndex is not advanced.
                        if (pageIndex == 0){
                            getView().showNetError();
                        } else {
                            ((SearchResultView) getView()).showAnnouncerResults(null, pageIndex > 0, true, true);
                        }
                    }
                });
    }

    @Override
    public void clearReferences() {
        // Uses the same word check, paging and error rules as the announcer loader, applied to
        // tracks.
        if (TextUtils.isEmpty(searchWord)){
            return;
        }
        ((SearchResultModel) getModel()).loadTrackResults(searchWord, pageIndex,
                new ResponseCallback<IOTPage<IOTTrackFull>>() {
                    @Override
                    public void onSuccess(IOTPage<IOTTrackFull> iotPage) {
                        if (getView() == null) {
                            return;
                        }

                        if (iotPage == null){
                            ToastUtil.showToast(R.string.network_error_tip);
                            return;
                        }

                        List<IOTTrackFull> items = iotPage.getItems();
                        // Same test as for announcers: for example, offset 20, 20 items, total 40
                        // gives 40 < 40, which is false, so paging stops.
                        boolean hasMore = ObjectUtils.isNotEmpty(items)
                                && items.size() + iotPage.getOffset() < iotPage.getTotal();
                        ((SearchResultView) getView()).showTrackResults(items, pageIndex > 0, false, hasMore);
                        if (hasMore){
                            pageIndex++;
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (getView() == null) {
                            return;
                        }

                        if (pageIndex == 0){
                            getView().showNetError();
                        } else {
                            ((SearchResultView) getView()).showTrackResults(null, pageIndex > 0, true, true);
                        }
                    }
                });
    }

    @Override
    public void restoreState(Bundle bundle) {
        // super receives the bundle first. A bundle without the word leaves searchWord null, and
        // both loaders then return without a request.
        super.restoreState(bundle);
        this.searchType = bundle.getInt("bundle_key_type");
        this.searchWord = bundle.getString("bundle_key_search_word");
    }

    @Override
    public SearchResultModel createModel() {
        return new SearchResultModelImpl();
    }

}
