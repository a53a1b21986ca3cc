package com.ximalaya.ting.android.car.image;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

/**
 * Each manager getter casts its result. The casts succeed only while the registered request
 * manager type is GlideRequestManager; otherwise they throw ClassCastException.
 */
public final class GlideUtil {

    public static File getGlideCacheDir(Context context) {
        return c.a.a.e_2.c(context);
    }

    public static GlideRequestManager getRequestManager(Activity activity) {
        return (GlideRequestManager) c.a.a.e_2.a(activity);
    }

    public static GlideRequestManager getRequestManager(Context context) {
        return (GlideRequestManager) c.a.a.e_2.f(context);
    }

    public static GlideRequestManager getRequestManager(FragmentActivity activity) {
        return (GlideRequestManager) c.a.a.e_2.a(activity);
    }

    public static GlideRequestManager getRequestManager(Fragment fragment) {
        return (GlideRequestManager) c.a.a.e_2.a(fragment);
    }

    public static GlideRequestManager getRequestManager(View view) {
        return (GlideRequestManager) c.a.a.e_2.a(view);
    }

}
