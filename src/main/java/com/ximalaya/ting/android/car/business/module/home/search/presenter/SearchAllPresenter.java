/*
 * Runs the combined search for one keyword, feeds the merged result list to a RecommendView, and
 * starts playback when a track entry is picked. restoreState stores the word from the bundle and
 * initData passes it to search, so restoreState has to run first. search asks the model for the
 * result modules, picks out the top and docs lists, and merges them through buildRecommendBeans.
 * It then switches the view between the loading, no-content, normal and network-error states.
 * loadTrackPage fetches a page of tracks, finds the chosen track's position and hands the page to
 * PlayTools.
 */
package com.ximalaya.ting.android.car.business.module.home.search.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.model.MultiRecommendBean;
import com.ximalaya.ting.android.car.business.module.home.search.contract.RecommendView;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchDataModel;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchDataPresenter;
import com.ximalaya.ting.android.car.business.module.home.search.data.SearchDataModelImpl;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTModuleListBean;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchDataBean;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchResponse;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  desc   : 综合搜索结果
 * </pre>
 */
public class SearchAllPresenter extends SearchDataPresenter {

    /**
     * Set only by restoreState. initData runs search again with this word.
     */
    private String searchWord;

    /**
     * Shows loading at once, and the view leaves that state only through one of the callbacks
     * below. The keyword goes to the model unchanged, so a word that was never restored is passed
     * on as null.
     */
    public void search(String keyword) {
        getView().showLoading();
        SearchDataModel searchDataModel = getModel();
        DataCallback<IOTSearchResponse> callback = new DataCallback<IOTSearchResponse>() {
            @Override
            public void onSuccess(IOTSearchResponse nullableSearchResult) {
                // The response can arrive after the view is gone, so each branch checks for a view
                // before touching it.
                if (getView() == null) {
                    return;
                }
                // A null response and a response without a module list both end in the no-content
                // state.
                List<IOTModuleListBean> modules = nullableSearchResult == null ? null : nullableSearchResult.getModuleList();
                if (modules == null) {
                    getView().showNoContent();
                    return;
                }
                List<IOTSearchDataBean> docsList = null;
                List<IOTSearchDataBean> topList = null;
                // Modules of any other type are ignored. If two modules share a type, the later
                // one wins, because each match overwrites the list.
                for (IOTModuleListBean moduleListBean : modules) {
                    if (TextUtils.equals(moduleListBean.getModuleType(), "top")) {
                        topList = moduleListBean.getData();
                    } else if (TextUtils.equals(moduleListBean.getModuleType(), "docs")) {
                        docsList = moduleListBean.getData();
                    }
                }
                // isEmpty is what decides whether there is any content to show.
                if (ObjectUtils.isEmpty(docsList)) {
                    getView().showNoContent();
                    return;
                }
                ((RecommendView) getView()).showRecommendations(buildRecommendBeans(topList, docsList));
                getView().showNormalContent();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) {
                    return;
                }
                // A failed request shows a toast and then the network-error state.
                ToastUtil.showToast(R.string.network_error_tip);
                getView().showNetError();
            }
        };
        callback.bind(this);
        searchDataModel.loadSearchResult(keyword, callback.toResponseCallback());
    }

    @Override
    public void initData() {
        search(searchWord);
    }

    @Override
    public void restoreState(Bundle bundle) {
        searchWord = bundle.getString("bundle_key_search_word");
    }

    @Override
    public SearchDataModel createModel() {
        return new SearchDataModelImpl();
    }

    @Override
    public void loadTrackPage(long id, long trackId) {
        // Only id is used to choose the starting track in the returned page; trackId is just
        // passed on to the model.
        SearchDataModel searchDataModel = getModel();
        DataCallback<IOTPage<IOTTrackFull>> callback = new DataCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> iotTrackPage) {
                // A missing or empty page gets the same toast as a failed request, and nothing
                // plays.
                if (iotTrackPage == null
                        || iotTrackPage.getItems() == null
                        || iotTrackPage.getItems().isEmpty()) {
                    ToastUtil.showToast(R.string.network_error_tip);
                    return;
                }
                // Position 0 is the fallback when no track matches id. For ids [5, 9, 12] and id
                // 9, the loop stops at index 1; null entries are skipped.
                int index = 0;
                for (int i = 0, size = iotTrackPage.getItems().size(); i < size; i++) {
                    IOTTrackFull track = iotTrackPage.getItems().get(i);
                    if (track != null && track.getId() == id) {
                        index = i;
                        break;
                    }
                }
                // Playback starts before the track screen is opened.
                PlayTools.playTrackPage(AppContext.getContext(), iotTrackPage, index);
                FragmentUtils.showDefaultTrackFragment();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                ToastUtil.showToast(R.string.network_error_tip);
            }
        };
        callback.bind(this);
        searchDataModel.loadTracks(id, trackId, callback.toResponseCallback());
    }

    /**
     * Top items are inserted into the docs list itself, so the list taken from the response grows.
     * The copied beans keep that merged order.
     */
    private List<MultiRecommendBean> buildRecommendBeans(List<IOTSearchDataBean> topData, List<IOTSearchDataBean> docs) {
        // 将顶部推荐放到最前面
        if (!ObjectUtils.isEmpty(topData)) {
            docs.addAll(0, topData);
        }

        List<MultiRecommendBean> result = new ArrayList<>();
        for (IOTSearchDataBean searchDataBean : docs) {
            MultiRecommendBean bean = new MultiRecommendBean();
            bean.copy(searchDataBean);
            result.add(bean);
        }
        return result;
    }

}
