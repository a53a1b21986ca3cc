/*
 * Declares ActionCallback, through which login attempts report start and failure; LoginCallback
 * extends it with success.
 */
package com.ximalaya.ting.android.loginservice.k;

public interface LoginListener {


    /**
     * 登录回调
     */
    public static interface ActionCallback {

        /**
         * 通知开始操作了
         */
        void onStart();
        /**
         * 通知操作失败
         */
        void onFailure(LoginError error);
    }
}
