package com.ximalaya.ting.android.car.base.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows toasts on the main thread in one app-wide style, which InitUtil sets up once at start.
 * A new toast replaces the one still showing. Empty messages are not shown.
 */
public class ToastUtil {

    private static final String TAG = "ToastUtil";

    /**
     * Set by useLoadingToast: the platform toast is kept and none of the style below is applied.
     */
    private static boolean platformStyle = false;
    private static int backgroundResource = 0;
    private static float cornerRadiusX = -1;
    private static float cornerRadiusY = -1;
    private static int paddingLeft = 0;
    private static int paddingRight = 0;
    private static int verticalPadding = 0;
    private static Integer textColor = null;
    private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int xOffset = 0;
    private static int yOffset = 0;

    private static Toast current;

    public static void useLoadingToast() {
        platformStyle = true;
    }

    public static void setBackgroundResource(int resId) {
        backgroundResource = resId;
    }

    /**
     * The radii round the background when it is a shape drawable; the paddings are the text's
     * left and right padding.
     */
    public static void setCornerAndPadding(int radiusX, int radiusY, int left, int right) {
        cornerRadiusX = radiusX;
        cornerRadiusY = radiusY;
        paddingLeft = left;
        paddingRight = right;
    }

    public static void setVerticalPadding(int padding) {
        verticalPadding = padding;
    }

    public static void setTextColor(int color) {
        textColor = color;
    }

    public static void setGravity(int toastGravity, int x, int y) {
        gravity = toastGravity;
        xOffset = x;
        yOffset = y;
    }

    public static void showToast(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        show(AppContext.getResources().getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Shows message and writes log to the log, e.g. the full error behind a short message.
     */
    public static void showToast(String message, String log) {
        Log.w(TAG, log);
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.runOnUiThread(() -> show(message, duration));
            return;
        }
        if (current != null) {
            current.cancel();
        }
        Toast toast = Toast.makeText(AppContext.getContext(), message, duration);
        if (!platformStyle) {
            toast.setView(createView(message));
            toast.setGravity(gravity, xOffset, yOffset);
        }
        current = toast;
        toast.show();
    }

    private static TextView createView(String message) {
        TextView textView = new TextView(AppContext.getContext());
        textView.setText(message);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(paddingLeft, verticalPadding, paddingRight, verticalPadding);
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        if (backgroundResource != 0) {
            Drawable background = AppContext.getContext().getDrawable(backgroundResource).mutate();
            if (background instanceof GradientDrawable && cornerRadiusX >= 0) {
                float[] radii = {cornerRadiusX, cornerRadiusY, cornerRadiusX, cornerRadiusY,
                        cornerRadiusX, cornerRadiusY, cornerRadiusX, cornerRadiusY};
                ((GradientDrawable) background).setCornerRadii(radii);
            }
            textView.setBackground(background);
        }
        return textView;
    }
}
