package com.ximalaya.ting.android.car.trace;

import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilderProvider;

/**
 * Sends a page-view trace, with the page's position, each time a page of the pager is selected.
 */
public class PageTraceBinder {

    public static void bind(ViewPager2 viewPager, TraceBuilderProvider provider) {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                TraceBuilder builder = provider.createBuilder();
                if (builder == null) {
                    return;
                }
                builder.setEvent("pageView");
                builder.put("position", position);
                builder.send();
            }
        });
    }
}
