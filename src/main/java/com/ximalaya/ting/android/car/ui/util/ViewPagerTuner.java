/*
 * Sets ViewPager2 to the default offscreen limit and turns off item prefetch and the item view
 * cache of its first child, the inner RecyclerView.
 */
package com.ximalaya.ting.android.car.ui.util;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class ViewPagerTuner {

    public static void tuneViewPager(ViewPager2 viewPager) {
        if (viewPager == null) {
            return;
        }
        try {
            viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
            // Casts the first child; if it is not a RecyclerView, the exception is printed and the
            // remaining settings are skipped.
            RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.setItemPrefetchEnabled(false);
            }
            ((RecyclerView)viewPager.getChildAt(0)).setItemViewCacheSize(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
