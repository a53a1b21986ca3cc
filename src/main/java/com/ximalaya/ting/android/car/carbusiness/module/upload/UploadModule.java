/*
 * Singleton that remembers which logged-in user upload info was last fetched for. refreshUserId
 * asks the login service whether someone is logged in, fetches through the data source that init
 * creates, and records the uid only after the fetch succeeds.
 */
package com.ximalaya.ting.android.car.carbusiness.module.upload;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;

public class UploadModule extends BaseModule implements UploadModuleContract {
    private LoginService loginService = ModuleRegistry.getModule(LoginService.class);
    /**
     * Uid whose fetch last succeeded; null before the first success and after any failure, so the
     * next refreshUserId fetches again.
     */
    private Long userId = null;

    private static class UploadModuleHolder {
        static final UploadModule instance = new UploadModule();
    }

    public static UploadModule getInstance() {
        return UploadModuleHolder.instance;
    }

    private UploadDataSource dataSource;

    /**
     * Fetches only when logged in and the cached uid is null or differs from the current one:
     * cached 5 with current 7 fetches, cached 7 with current 7 does nothing. The uid is read again
     * when onSuccess runs.
     */
    public void refreshUserId() {
        if (loginService.isLogin()) {
            if (loginService == null || userId == null || loginService.getUid() != userId) {
                dataSource.fetchUploadInfo(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        userId = loginService.getUid();
                    }

                    @Override
                    public void onError(ErrorResponse response) {
                        userId = null;
                    }
                });
            }
        }
    }


    /**
     * dataSource is only assigned here, so refreshUserId must not run before init.
     */
    @Override
    public void init(Context context) {
        dataSource = new DefaultUploadDataSource();
    }

    @Override
    public void release() {

    }
}
