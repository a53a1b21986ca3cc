package com.ximalaya.ting.android.car.base.permission;

import android.Manifest;

/**
 * Expands a permission group name into the runtime permissions requested for it.
 */
public class PermissionGroups {

    public static final String LOCATION = "android.permission-group.LOCATION";

    /**
     * A name that is not a known group is taken as a single permission.
     */
    public static String[] getPermissions(String group) {
        if (LOCATION.equals(group)) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        return new String[]{group};
    }
}
