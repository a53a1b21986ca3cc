/*
 * Static entry points for Glide: the photo cache folder that DeviceUtil sizes and clears, and
 * request managers for an activity, context, fragment or view.
 */
package com.ximalaya.ting.android.car.image;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

public final class GlideUtil {

    public static File getGlideCacheDir(Context context) {
        return com.bumptech.glide.Glide.getPhotoCacheDir(context);
    }

    public static GlideRequestManager getRequestManager(Activity activity) {
        // Each overload casts the result of Glide.with, so it works only when Glide is set up to
        // build GlideRequestManager instances; otherwise it throws ClassCastException.
        return (GlideRequestManager) com.bumptech.glide.Glide.with(activity);
    }

    public static GlideRequestManager getRequestManager(Context context) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(context);
    }

    public static GlideRequestManager getRequestManager(FragmentActivity activity) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(activity);
    }

    public static GlideRequestManager getRequestManager(Fragment fragment) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(fragment);
    }

    public static GlideRequestManager getRequestManager(View view) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(view);
    }

}
