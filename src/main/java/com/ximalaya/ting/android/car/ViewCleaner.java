package com.ximalaya.ting.android.car;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets go of what a destroyed page's views still hold: images and list adapters, so that they
 * are not kept alive through the view tree.
 */
public class ViewCleaner {

    private ViewCleaner() {
    }

    public static void clean(Fragment fragment) {
        if (fragment != null) {
            clean(fragment.getView());
        }
    }

    private static void clean(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).setAdapter(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clean(group.getChildAt(i));
            }
        }
    }
}
