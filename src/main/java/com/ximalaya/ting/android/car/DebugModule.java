package com.ximalaya.ting.android.car;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.base.util.AppContext;

/**
 * Debug-build diagnostics of pages.
 */
public class DebugModule {
    private static final String TAG = "DebugModule";

    private DebugModule() {
    }

    /** Debug builds log every destroyed page, to follow page life cycles in the log. */
    public static void onFragmentDestroyed(Fragment fragment) {
        if (AppContext.isDebuggable()) {
            Log.d(TAG, "fragment destroyed: " + fragment.getClass().getName());
        }
    }
}
