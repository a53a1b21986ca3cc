/*
 * Loads the category list for one boutique tab and shows it on a TabCategoryView. The tab id and
 * type arrive through restoreState from the saved bundle. initData then uses them to call
 * TabDetailModelImpl, so restoreState must run with a bundle before initData for anything to load.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.tab;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.TabDetailModel;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.TabDetailPresenter;
import com.ximalaya.ting.android.car.business.module.home.boutique.model.TabDetailModelImpl;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueCategoryTab;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;

public class TabDetailPresenterImpl extends TabDetailPresenter {

    /**
     * Both stay 0 until restoreState reads them, and 0 in either makes initData do nothing.
     */
    private int tabId;
    private int tabType;

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so a bundle without these keys leaves loading
        // disabled.
        tabId = savedInstanceState.getInt("bundle_tab_id");
        tabType = savedInstanceState.getInt("bundle_tab_type");
    }

    @Override
    public void initData() {

        if (tabId == 0 || tabType == 0) {
            return;
        }

        getModel().fetchDetail(tabId, tabType, new ResponseCallback<IOTDetail>() {
            @Override
            public void onSuccess(IOTDetail data) {
                if (data != null) {
                    IOTBoutiqueCategoryTab categoryTab = data.getAllCategoryTab();
                    // The view is checked again because it can be null by the time the reply
                    // arrives.
                    if (getView() != null) {
                        getView().showCategories(categoryTab.getAggCategories());
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() != null) {
                    getView().showNetError();
                }
            }
        });
    }

    @Override
    public TabDetailModel createModel() {
        return new TabDetailModelImpl();
    }


}
