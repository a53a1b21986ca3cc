/*
 * Shows albums similar to the one whose id arrives in the restored bundle. Once a view is
 * attached, initData calls clearSavedState, which asks the model for up to 50 similar albums and
 * passes a non-empty result to showAlbums. A null or empty result falls back to clearReferences,
 * which loads 20 guess-like albums and shows them with a header. A failure in either request calls
 * loadMoreFail on the view. restoreState has to run before initData, because albumId stays 0 until
 * the bundle is read.
 */
package com.ximalaya.ting.android.car.business.module.similar.presenter;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.similar.contract.FindSimilarModel;
import com.ximalaya.ting.android.car.business.module.similar.contract.FindSimilarPresenter;
import com.ximalaya.ting.android.car.business.module.similar.contract.FindSimilarView;
import com.ximalaya.ting.android.car.business.module.similar.model.SimilarAlbumModel;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

import java.util.List;

public class SimilarAlbumPresenter extends FindSimilarPresenter {

    /**
     * Filled from the "bundle_key_album_id" bundle entry in restoreState; 0 until then.
     */
    private long albumId;

    @Override
    public void initData() {
        if (getView() == null) {
            return;
        }
        clearSavedState();
    }

    public void clearSavedState() {
        ((FindSimilarModel) getModel()).loadSimilarAlbums(albumId, 50, new ResponseCallback<List<IOTAlbumFull>>() {
            @Override
            public void onSuccess(List<IOTAlbumFull> list) {
                // No similar albums means the fallback request runs instead of showing an empty
                // list.
                if (list == null || list.size() == 0) {
                    clearReferences();
                    return;
                }
                // The view is checked again because the response arrives later and the view may
                // have been detached in the meantime.
                if (getView() != null) {
                    ((FindSimilarView) getView()).showAlbums(list);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() != null) {
                    getView().loadMoreFail();
                }
            }
        });
    }

    private void clearReferences() {
        ((FindSimilarModel) getModel()).loadAlbums(20, new ResponseCallback<List<IOTAlbumFull>>() {
            @Override
            public void onSuccess(List<IOTAlbumFull> list) {
                // The fallback list is passed to the view as it is, even when it is empty.
                if (getView() != null) {
                    ((FindSimilarView) getView()).showAlbumsWithHeader(list);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() != null) {
                    getView().loadMoreFail();
                }
            }
        });
    }

    @Override
    public boolean isDataLoaded() {
        return true;
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // Bundle.getLong returns 0 when the key is absent, so albumId becomes 0 in that case.
        if(bundle != null){
            albumId = bundle.getLong("bundle_key_album_id");
        }
    }

    @Override
    public FindSimilarModel createModel() {
        return new SimilarAlbumModel();
    }
}
