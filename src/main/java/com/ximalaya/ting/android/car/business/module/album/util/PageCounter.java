package com.ximalaya.ting.android.car.business.module.album.util;

public class PageCounter {

    private static final int PAGE_SIZE = 20;

    // Number of pages needed for the given count, rounding up.
    public static int countPages(long totalCount) {
        // Rounds up: 45 gives 3, 40 gives 2, 0 gives 0.
        return (int) (totalCount % PAGE_SIZE == 0 ? totalCount / PAGE_SIZE : totalCount / PAGE_SIZE + 1);
    }
}
