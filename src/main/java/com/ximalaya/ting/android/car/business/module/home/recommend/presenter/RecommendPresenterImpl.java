/*
 * Presenter for the recommend screen's tab bar. initData shows the loading state, then goes
 * through clearSavedState and clearReferences to request tabs of type "1.0" from the
 * RecommendTabRepository that createModel returns. The result reaches the view as a list through
 * showTabs, or as a network error.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.recommend.contract.RecommendBasePresenter;
import com.ximalaya.ting.android.car.business.module.home.recommend.contract.RecommendTabModel;
import com.ximalaya.ting.android.car.business.module.home.recommend.model.RecommendTabRepository;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendTab;

import java.util.Arrays;

public class RecommendPresenterImpl extends RecommendBasePresenter {

    @Override
    public void initData() {
        getView().showLoading();
        clearSavedState();
    }

    public void clearSavedState() {

        clearReferences();
    }

    public void clearReferences() {

        // In kid mode no request is made, so neither showTabs nor showNetError is called.
        if(!CarModeModule.getInstance().isKidMode()){
            getModel().fetchTabs("1.0", new ResponseCallback<IOTRecommendTab[]>() {
                @Override
                public void onSuccess(IOTRecommendTab[] iotRecommendTabs) {
                    // The view may be detached by the time the response arrives. A null array is
                    // also ignored, which leaves the view as it was.
                    if(getView() == null || iotRecommendTabs == null){
                        return;
                    }
                    getView().showTabs(Arrays.asList(iotRecommendTabs));
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    if(getView() == null){
                        return;
                    }
                    getView().showNetError();
                }
            });
        }
    }

    @Override
    public RecommendTabModel createModel() {
        return new RecommendTabRepository();
    }
}
