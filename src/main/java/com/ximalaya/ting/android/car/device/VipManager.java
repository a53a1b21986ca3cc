/*
 * Holds VIP reminder preferences and computes days left on a VIP membership. A lazily created
 * singleton wraps CarPrefs flags that can be set or reset together, and remaining days come from
 * TimeUtils.daysBetween against the server clock.
 */
package com.ximalaya.ting.android.car.device;

import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

public class VipManager {
    private static VipManager instance = null;
    private static boolean vipTipShown = false;

    public static VipManager getInstance() {
        if (instance == null) {
            // Double-checked creation, locked on ApiClient.class rather than this class.
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new VipManager();
                }
            }
        }
        return instance;
    }

    public static boolean isVipTipShown() {
        return vipTipShown;
    }

    public void setVipTipEnabled(boolean vipTipEnabled) {
        if (vipTipEnabled) {
            CarPrefs.getBoolean("NEVER_SHOW_VIP_EXPIRE", false);
        } else {
            CarPrefs.getBoolean("NEVER_NEED_VIP", false);
        }
    }

    public void setNeverNeedVip() {
        CarPrefs.putBoolean("NEVER_NEED_VIP", true);
    }

    public void setNeverShowVipExpire() {
        CarPrefs.putBoolean("NEVER_SHOW_VIP_EXPIRE", true);
    }

    /**
     * Clears both flags stored by the two setters above.
     */
    public void resetVipTips() {
        CarPrefs.putBoolean("NEVER_NEED_VIP", false);
        CarPrefs.putBoolean("NEVER_SHOW_VIP_EXPIRE", false);
    }

    public long getVipRemainingDays(long vipExpireTime) {
        // Both times must be in milliseconds; the count rounds up, so an expiry one hour after
        // server time gives 1.
        return TimeUtils.daysBetween(ApiClient.getInstance().getServerTime(), vipExpireTime);
    }

    public void checkVipExpire(LoginInfoModel loginInfo) {
        if (loginInfo == null) {
            return;
        }
        long vipDays = getVipRemainingDays(loginInfo.getVipExpiredAt());
    }
}
