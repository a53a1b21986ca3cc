/*
 * Loads a live home page for one category through the CollectFacade model and shows it in a mode
 * fixed at construction. Without category mode the response's categories are shown. In category
 * mode its lives are shown with a last-page flag, and the page number is kept so loadMore can
 * request the next page. openCategory passes the picked category's id and name to
 * FragmentUtils.showLiveCategory.
 */
package com.ximalaya.ting.android.car.business.module.home.live.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveCategoryPresenter;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import java.util.List;

public class LiveCategoryPresenterImpl extends LiveCategoryPresenter {

    /**
     * Lives requested per page; it is static, so every instance shares it.
     */
    private static int PAGE_SIZE = 20;

    private boolean isCategoryMode;

    private int categoryId;

    /**
     * The last page of lives loaded in category mode; loadMore asks for the one after it.
     */
    private int page = 1;

    public LiveCategoryPresenterImpl(boolean isCategoryMode) {
        this.isCategoryMode = isCategoryMode;
        // Without an explicit id, 0 is sent as the category id.
        this.categoryId = 0;
    }

    public LiveCategoryPresenterImpl(boolean isCategoryMode, int categoryId) {
        this.isCategoryMode = isCategoryMode;
        this.categoryId = categoryId;
    }

    @Override
    public void initData() {
        loadCategoryPage(1);
    }

    @Override
    public void loadMore() {
        // In category mode, after page 2 loads this requests page 3. The page number moves only on
        // success, so the next call repeats a failed request.
        loadCategoryPage(page + 1);
    }

    @Override
    public void openCategory(List<IOTCategoryVo> categories, int position) {
        if (categories == null) {
            return;
        }
        // position must index into categories; only a null list is guarded.
        String title = categories.get(position).getName();
        FragmentUtils.showLiveCategory(categories.get(position).getId(), title);
    }

    public void loadCategoryPage(int pageNum) {
        getView().showLoading();
        getModel().getLiveHomePage(categoryId, pageNum, PAGE_SIZE, new ResponseCallback<IOTLiveHomePage>() {
            @Override
            public void onSuccess(IOTLiveHomePage iotLiveHomePage) {
                // The response can arrive after the view detaches, so the view is checked before
                // use.
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                if (!isCategoryMode) {
                    List<IOTCategoryVo> IOTCategoryVos = iotLiveHomePage.getIOTCategoryVos();
                    getView().showCategories(IOTCategoryVos);
                } else {
                    page = pageNum;
                    boolean lastPage = iotLiveHomePage.getLastPage();
                    List<IOTLive> IOTLives = iotLiveHomePage.getIOTLives();
                    getView().showLiveList(IOTLives, lastPage);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ObjectUtils.isEmpty(getView())) {
                    return;
                }
                getView().showNetError();
            }
        });
    }

    @Override
    public CollectFacade createModel() {
        return new CollectFacade();
    }
}
