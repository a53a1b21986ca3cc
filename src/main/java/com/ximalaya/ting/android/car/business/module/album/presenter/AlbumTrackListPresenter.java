/*
 * Pages through the paid-track info for one album, whose id restoreState takes from the bundle key
 * "aid". initData resets to page 0, starts a new request generation and calls clearSavedState,
 * which sends the actual request for page pageNo. A response that arrives after a newer initData
 * is ignored because its generation no longer matches. Each non-empty page is shown and advances
 * pageNo, so the next clearSavedState call fetches the following page.
 */
package com.ximalaya.ting.android.car.business.module.album.presenter;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumFullPresenter;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumPayModel;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumPayView;
import com.ximalaya.ting.android.car.business.module.album.model.PaidAlbumRepository;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

public class AlbumTrackListPresenter extends AlbumFullPresenter {
    private long albumId;
    /**
     * Zero-based number of the next page to request.
     */
    private int pageNo = 0;
    /**
     * While true, further clearSavedState calls return at once, so only one page request runs at a
     * time.
     */
    private boolean loading = false;
    /**
     * A response from generation 1 that lands after initData has moved the counter to 2 hits the
     * check 1 != 2 and returns without touching any state.
     */
    private int requestGen = 0;

    @Override
    public void initData() {
        pageNo = 0;
        requestGen++;
        // loading is cleared here because the stale callback returns before it would reset the
        // flag.
        loading = false;
        clearSavedState();
    }

    @Override
    public void clearSavedState() {
        if (loading) {
            return;
        }
        loading = true;
        if (pageNo == 0) {
            // The full loading view is shown only for the first page; later pages load behind the
            // existing list.
            getView().showLoading();
        }
        AlbumPayModel payModel = getModel();
        final int gen = requestGen;
        DataCallback<IOTPage<IOTAlbumPay>> dataCallback = new DataCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> iotPage) {
                if (gen != requestGen) {
                    return;
                }
                loading = false;
                // An empty page leaves pageNo unchanged, so the next call asks for the same page
                // again, and the no-content view appears only if nothing is shown yet.
                if (ObjectUtils.isEmpty(iotPage)) {
                    if (getView().isContentEmpty()) {
                        getView().showNoContent();
                    }
                } else {
                    if (getView().canUpdateUi()) {
                        getView().showNormalContent();
                        ((AlbumPayView) getView()).showPayTracks(iotPage, pageNo == 0);
                    }
                    // pageNo advances whether or not the view could be updated.
                    pageNo += 1;
                }

            }

            @Override
            public void onError(ErrorResponse msg) {
                if (gen != requestGen) {
                    return;
                }
                loading = false;
                // An error keeps existing content visible and shows the network-error view only
                // when the list is empty.
                if (getView().isContentEmpty()) {
                    getView().showNetError();
                } else {
                    getView().showNormalContent();
                }
            }
        };
        dataCallback.bind(this);
        // The model gets the callback only as a Reference from toReference, after it has been
        // bound to this presenter.
        payModel.loadPayInfo(albumId, pageNo, dataCallback.toReference());
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (ObjectUtils.isNotEmpty(bundle)) {
            albumId = bundle.getLong("aid");
        }
    }

    @Override
    public AlbumPayModel createModel() {
        return new PaidAlbumRepository();
    }
}
