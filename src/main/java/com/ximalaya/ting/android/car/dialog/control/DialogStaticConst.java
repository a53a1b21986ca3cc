/*
 * Process-wide flags that DialogControl reads and clears to gate campaign dialogs, the send-VIP
 * dialog and auto-play on start; resetAllFlags and enableShowActivity set them back to true.
 */
package com.ximalaya.ting.android.car.dialog.control;

public class DialogStaticConst {
    public static boolean showActivity = true;
    protected static boolean showSendVip = true;
    protected static boolean playOnStart = true;

    public static void resetShowActivity(int type) {
        enableShowActivity();
    }

    public static void resetAllFlags() {
        showActivity = true;
        showSendVip = true;
        playOnStart = true;
    }

    public static void disableShowActivity() {
        showActivity = false;
    }

    public static void enableShowActivity() {
        showActivity = true;
    }
}
