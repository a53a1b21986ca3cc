/*
 * Loads album lists for a logged-in user page by page and reloads them from the start when login
 * state changes, when a pay callback reports an album paid, or when a refresh event arrives.
 * initData resets the page offset and calls clearSavedState, which asks the model for albums at
 * the current offset and advances the offset by 20 after each successful reply. The login listener
 * is added in onCreate and removed in onDestroy, while the pay listener is put into the inherited
 * lifecycleComponents in the constructor.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.payalbum;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.AlbumListModel;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.AlbumListPresenter;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.AlbumListView;
import com.ximalaya.ting.android.car.business.module.home.purchase.impl.AlbumListModelImpl;
import com.ximalaya.ting.android.car.business.module.home.purchase.stub.StubCounter;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayCallback;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumPurchasePresenter extends AlbumListPresenter {
    private LoginService loginManager = ModuleRegistry.getModule(LoginService.class);
    /**
     * After an album is paid, the list is reloaded from offset 0 if the view can still update,
     * with loading shown first.
     */
    private PayCallback payListener = new PayCallback() {
        @Override
        public void onPayAlbum(long albumId) {
            super.onPayAlbum(albumId);
            if (getView().canUpdateUi()) {
                getView().showLoading();
                initData();
            }
        }
    };

    public AlbumPurchasePresenter()
    {
        // The pay listener goes into the inherited lifecycleComponents collection in the
        // constructor, so it is in place before onCreate runs.
        lifecycleComponents.add(payListener);
    }

    @Override
    public void initData() {
        if (loginManager.isLogin()) {
            // Resetting to 0 makes the next load fetch the first page, and makes its success
            // callback treat the reply as a fresh list rather than an appended page.
            offset = 0;
            // 复原
            getView().showLoading();
            clearSavedState();
        } else {
            // Logged-out users get the empty state, and no request is made.
            getView().showNoContent();
        }
    }

    /**
     * This is where the next page starts; it grows by 20 after each successful load and only
     * initData resets it.
     */
    int offset = 0;


    @Override
    public void clearSavedState() {
        AlbumListModel model = getModel();
        // The request uses the offset captured here, while the callback compares the live field
        // with 0 to decide whether the reply starts a fresh list.
        int currentOffset = offset;
        DataCallback<List<IOTAlbumFull>> dataCallback = new DataCallback<List<IOTAlbumFull>>() {
            @Override
            public void onSuccess(List<IOTAlbumFull> albumList) {
                if (getView() == null)
                    return;
                ((AlbumListView) getView()).showAlbums(albumList, offset == 0, ObjectUtils.isEmpty(albumList));
                // The offset advances one page after the page is shown, e.g. 0 → 20 → 40 over
                // successive loads; the step is fixed at 20 however many albums came back.
                offset += 20;
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null)
                    return;
                getView().showNetError();
            }
        };
        dataCallback.bind(this);
        model.loadAlbums(currentOffset, dataCallback.toResponseCallback());
    }

    @Override
    public boolean clearReferences() {
        AlbumListModel model = getModel();
        // True when logged in; the page reads false as the login prompt.
        return model.isLoggedIn();
    }

    /**
     * 此刻登录状态更新
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(LoginInfoModel infoModel) {
            initData();
        }

        @Override
        public void onLogout(LoginInfoModel oldLoginInfo) {
            initData();
        }

        @Override
        public void onUserChange(LoginInfoModel oldLoginInfo, LoginInfoModel newLoginInfo) {
            initData();
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfo) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        loginManager.addListener(loginListener);
    }

    @Override
    public void onDestroy() {
        // The login listener is removed before the parent teardown, so later login changes no
        // longer call initData.
        loginManager.removeListener(loginListener);
        super.onDestroy();
    }

    /**
     * EventBus delivers StubCounter events to this method on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(StubCounter counter) {
        if (getView().canUpdateUi()) {
            // The counter is bumped only when the view can update, that is, only when this
            // presenter actually reloads.
            counter.count();
            initData();
        }
    }

    @Override
    public AlbumListModel createModel() {
        return new AlbumListModelImpl();
    }
}
