/*
 * Loads the boutique tab list and hands it to a TabListView. The loaded flag is set only after a
 * non-empty list has been shown. So initData keeps retrying after empty or failed responses and
 * stops once tabs are on screen.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.tab;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.TabListModel;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.TabListPresenter;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.TabListView;
import com.ximalaya.ting.android.car.business.module.home.boutique.model.TabListModelImpl;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;

import java.util.List;

public class TabListPresenterImpl extends TabListPresenter {

    private boolean loaded;

    @Override
    public void initData() {
        if (loaded) {
            return;
        }
        loadTabs();
    }

    /**
     * Public, so it can reload regardless of loaded; without a view nothing is requested.
     */
    public void loadTabs() {
        if (getView() == null) {
            return;
        }
        getView().showLoading();

        getModel().fetchTabs(new ResponseCallback<List<IOTBoutiqueTab>>() {
            @Override
            public void onSuccess(List<IOTBoutiqueTab> data) {
                if (getView() == null) {
                    return;
                }
                // A null or empty list is treated like a network error and clears loaded, so the
                // next initData asks again.
                if (ObjectUtils.isEmpty(data)) {
                    getView().showNetError();
                    loaded = false;
                    return;
                }
                getView().showTabs(data);
                loaded = true;
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) {
                    return;
                }
                // Errors leave loaded as it was, so after an earlier success initData does not
                // retry.
                getView().showNetError();
            }
        });
    }

    @Override
    public TabListModel createModel() {
        return new TabListModelImpl();
    }

}
