/*
 * Lazily creates one shared IMCApi from the application context on the first getInstance call and
 * reuses it after that. isMcApiSupported reports support when that instance's getMCAppSupportAPI
 * returns any nonzero value.
 */
package com.ximalaya.ting.android.ecarx.mcapi;

import com.ecarx.opensdk.oauth.IMCApi;
import com.ecarx.opensdk.oauth.MCApiFactory;
import com.ximalaya.ting.android.car.base.util.AppContext;

public class McApiHolder {

    private static IMCApi instance;

    public static IMCApi getInstance() {
        if (instance == null) {
            synchronized (McApiHolder.class) {
                if (instance == null) {
                    instance = MCApiFactory.create(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    public static boolean isMcApiSupported() {
        return getInstance().getMCAppSupportAPI() != 0;
    }
}
