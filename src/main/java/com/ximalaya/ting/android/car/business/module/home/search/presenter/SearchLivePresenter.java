/*
 * Loads paged live-stream search results for the word restored from the bundle and passes each
 * page to a LiveSearchView. initData shows loading, resets pageIndex to 0 and calls
 * clearSavedState. clearSavedState requests the page at pageIndex and advances the index only when
 * more results remain. restoreState has to run before initData, since an empty word makes
 * clearSavedState return without sending a request.
 */
package com.ximalaya.ting.android.car.business.module.home.search.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.search.contract.LiveSearchModel;
import com.ximalaya.ting.android.car.business.module.home.search.contract.LiveSearchPresenter;
import com.ximalaya.ting.android.car.business.module.home.search.contract.LiveSearchView;
import com.ximalaya.ting.android.car.business.module.home.search.data.LiveSearchModelImpl;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

/**
 * <pre>
 *  desc   : 搜索直播
 * </pre>
 */
public class SearchLivePresenter extends LiveSearchPresenter {

    private String searchWord;
    /**
     * Zero-based page to request next. The callbacks read it when they run, and it grows only
     * after a page that reports more results.
     */
    private int pageIndex = 0;

    @Override
    public void initData() {
        getView().showLoading();
        pageIndex = 0;
        clearSavedState();
    }

    @Override
    public void clearSavedState() {
        if (TextUtils.isEmpty(searchWord)){
            return;
        }

        LiveSearchModel model = getModel();
        DataCallback<IOTPage<IOTLive>> callback = new DataCallback<IOTPage<IOTLive>>() {
            @Override
            public void onSuccess(IOTPage<IOTLive> iotPage) {
                if (iotPage == null){
                    ToastUtil.showToast(R.string.network_error_tip);
                    return;
                }

                List<IOTLive> items = iotPage.getItems();
                // hasMore is true only for a non-empty page whose size plus offset is below the
                // total. For example, 10 items at offset 10 of 35 gives 20 < 35, which is true.
                boolean hasMore = ObjectUtils.isNotEmpty(items)
                        && (items.size() + iotPage.getOffset() < iotPage.getTotal());
                ((LiveSearchView) getView()).showLiveResults(items, pageIndex > 0, false, hasMore);
                if (hasMore){
                    pageIndex++;
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // An error on the first page shows the network-error screen. Later pages get null
                // items with all three flags true, and pageIndex stays where it was, so the same
                // page can be asked for again.
                if (pageIndex == 0){
                    getView().showNetError();
                } else {
                    ((LiveSearchView) getView()).showLiveResults(null, true, true, true);
                }
            }
        };
        callback.bind(this);
        model.loadLiveSearch(searchWord, pageIndex, callback.toResponseCallback());
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        searchWord = bundle.getString("bundle_key_search_word");
    }

    @Override
    public LiveSearchModel createModel() {
        return new LiveSearchModelImpl();
    }
}
