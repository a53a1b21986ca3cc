/*
 * Android string resource ids held as int constants. The password id is assigned in a static
 * block, so it is not a compile-time constant that gets inlined.
 */
package com.ximalaya.ting.android.car.base;

/**
 * String resource ids.
 */
public final class StringResources {
    public static final int app_name = 2131558444;
    public static final int status_bar_notification_info_overflow = 2131558664;

    public static final int user_info_aes_password;

    static {
        user_info_aes_password = 2131558699;
    }
}
