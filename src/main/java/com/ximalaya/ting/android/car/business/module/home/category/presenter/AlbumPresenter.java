/*
 * Loads pages of albums for one category screen and reloads from the first page whenever the user
 * pays for an album, logs in or logs out. restoreState reads the screen type and query values from
 * the arguments Bundle, and it must run before loadAlbums. loadAlbums keeps a page cursor, picks a
 * model query from the screen type, and sends the result to the view either as a fresh list or as
 * an appended page. Each success advances the cursor, and a refresh resets it to zero.
 */
package com.ximalaya.ting.android.car.business.module.home.category.presenter;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.business.model.MetaAttributeCard;
import com.ximalaya.ting.android.car.business.module.home.category.content.AlbumPageModel;
import com.ximalaya.ting.android.car.business.module.home.category.content.AlbumPagePresenter;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryAlbumPageDataSource;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayCallback;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListenerPresenter;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.lang.ref.SoftReference;

/**
 * 专辑页 Presenter
 */
public class AlbumPresenter
    extends AlbumPagePresenter {
    /**
     * Next page to request. It is reset to 0 on refresh and incremented only after a successful
     * load, so a "load more" right after the first success asks for page 1.
     */
    private int pageIndex = 0;

    /**
     * Screen type read in restoreState. It chooses which query loadAlbums sends and which optional
     * fields are read. Any value not handled by the switch loads nothing.
     */
    private int    modelType;
    private long   bundleId;
    /**
     * Passed to the model only for type 4098.
     */
    private String hotWords;
    /**
     * Read only for type 4102, so it stays null for every other type.
     */
    private String searchWord;
    /**
     * Read from the arguments for types 4098, 4103 and 4104, and replaced by any non-empty keyword
     * given to loadAlbums. For type 4097 it is set only by such a keyword.
     */
    private String calcParam;

    /**
     * After an album purchase, reloads the list from the first page, since the purchased state
     * shown in the list may change.
     */
    private PayCallback        payListener   = new PayCallback() {
        @Override
        public void onPayAlbum(long albumId) {
            super.onPayAlbum(albumId);
            loadAlbums(true, null);
        }
    };

    /**
     * Any change in login state reloads the list from the first page.
     */
    private LoginListenerPresenter loginListener = new LoginListenerPresenter() {
        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            super.onLogin(loginInfoModel);
            loadAlbums(true, null);
        }

        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            super.onLogout(loginInfoModel);
            loadAlbums(true, null);
        }
    };

    /**
     * Both listeners go into the inherited lifecycleComponents list so that they are tied to this
     * presenter's lifecycle.
     */
    public AlbumPresenter() {
        lifecycleComponents.add(payListener);
        lifecycleComponents.add(loginListener);
    }

    @Override
    public void initData() {
        // The first load is always a refresh with no keyword, so it starts at page 0 with whatever
        // calcParam restoreState set.
        loadAlbums(true, null);
    }

    @Override
    public void restoreState(Bundle args) {
        super.restoreState(args);
        modelType = args.getInt("bundle_key_category_model_type");
        bundleId = args.getLong("bundle_key_category_bundle_id");
        hotWords = args.getString("bundle_key_category_bundle_hot_words");
        if (modelType == 4098
            || modelType == 4103
            || modelType == 4104) {
            calcParam = args.getString("calc");
        }
        if (modelType == 4102) {
            searchWord = args.getString("bundle_key_search_word");
        }
    }

    @Override
    public AlbumPageModel createModel() {
        return new CategoryAlbumPageDataSource();
    }

    /**
     * Refresh shows the loading state and restarts at page 0. Without refresh, the current
     * pageIndex is requested.
     */
    @Override
    public void loadAlbums(boolean refresh, String serchKeyword) {
        if (refresh) {
            getView().showLoading();
            pageIndex = 0;
        }
        // A non-empty keyword overwrites calcParam and stays in effect for later page loads. A
        // null or empty keyword keeps the previous value.
        if (!StringUtils.isEmpty(serchKeyword)) {
            calcParam = serchKeyword;
        }
        DataCallback<IOTPage<IOTAlbumPay>> callback = new DataCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> albumPage) {
                // Advances the cursor only on success, so a failed "load more" retries the same
                // page.
                pageIndex++;
                // The third argument marks an empty page, which lets the view tell that no more
                // albums exist.
                getView().showAlbums(albumPage.getItems(), refresh, albumPage.getItems().size() == 0);
            }

            @Override
            public void onError(ErrorResponse response) {
                // A cursor above zero means at least one page is already on screen, so only the
                // load-more fails. At zero, the whole screen shows a network error.
                if (pageIndex > 0) {
                    getView().onLoadMoreFailed();
                } else {
                    getView().showNetError();
                }
            }
        };
        // The model gets a SoftReference to the callback rather than the callback itself. The
        // referent of a SoftReference can be cleared by the garbage collector.
        callback.bind(this);
        SoftReference softReference
            = callback.toReference();
        switch (modelType) {
            case 4097:
                getModel().loadAlbumPage(bundleId, calcParam, pageIndex, softReference);
                break;
            case 4098:
                getModel().loadAlbumPage(bundleId, calcParam, hotWords, pageIndex, softReference);
                break;
            case 4099:
                // This query takes no page index, so every call asks for the same data whatever
                // pageIndex is.
                getModel().loadAlbumPage(softReference);
                break;
            case 4101:
                getModel().loadAlbumPage(bundleId, pageIndex, softReference);
                break;
            case 4103:
                // Reads the metadata filter from a Serializable argument. When it is absent, no
                // request is made.
                MetaAttributeCard.ChildMetadatas meta =
                    (MetaAttributeCard.ChildMetadatas) getSerializable("bundle_key_album_meta_attribute");
                if (meta != null) {
                    getModel().loadAlbumPage(bundleId, meta.getMetadataAttributes(), pageIndex, calcParam, softReference);
                }
                break;
            case 4104:
                getModel().loadAlbumPage(bundleId, pageIndex, calcParam, softReference);
                break;
            case 4102:
                getModel().loadAlbumPage(searchWord, pageIndex, softReference);
                break;
        }
    }
}
