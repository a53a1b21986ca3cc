/*
 * Checks ToastUtil.showToast: empty and null messages show nothing, and a call from a worker
 * thread still shows its toast once the main looper runs.
 */
package com.ximalaya.ting.android.car.base.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void showsOnMainThreadAndSkipsEmptyMessages() throws InterruptedException {
        ToastUtil.showToast("");
        ToastUtil.showToast((String) null);
        assertEquals(0, ShadowToast.shownToastCount());

        Thread worker = new Thread(() -> ToastUtil.showToast("网络异常，请稍后重试"));
        worker.start();
        worker.join();
        // The toast reaches the screen only when the paused main looper runs, so it is idled after
        // join has made sure the worker's call is done.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
