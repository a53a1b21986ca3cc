/*
 * Holds fixed integer ids. ImageLoaderUtil passes pic_place_holder_default and pic_error_default
 * to Glide as drawable resource ids. It uses the first when a requested resource is missing or a
 * URL is empty, and the second after a URL load fails.
 */
package com.ximalaya.ting.android.car.image;

public final class ImageDrawableRes {
    public static final int notification_action_background = 2131165665;
    public static final int notification_bg = 2131165666;
    public static final int notification_bg_low = 2131165667;
    public static final int notification_bg_low_normal = 2131165668;
    public static final int notification_bg_low_pressed = 2131165669;
    public static final int notification_bg_normal = 2131165670;
    public static final int notification_bg_normal_pressed = 2131165671;
    public static final int notification_icon_background = 2131165672;
    public static final int notification_template_icon_bg = 2131165673;
    public static final int notification_template_icon_low_bg = 2131165674;
    public static final int notification_tile_bg = 2131165675;
    public static final int notify_panel_notification_icon_bg = 2131165676;

    /**
     * 错误图片
     */
    public static final int pic_error_default;
    /**
     * 占位图片
     */
    public static final int pic_place_holder_default;

    static {
        // These two fields are assigned in a static block rather than inline, so they are not
        // compile-time constants and callers read the value at run time instead of inlining the
        // literal.
        pic_error_default = 2131165681;
        pic_place_holder_default = 2131165682;
    }
}
