/*
 * Checks that the search history answers each caller exactly once, including a caller that asks
 * while the first read of the stored words is still going on. Words are seeded into shared
 * preferences as a JSON array, and one callback collects every answer into a list. settle() lets
 * the background read and the main-looper posts finish between checks.
 */
package com.ximalaya.ting.android.car.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The search page's history as the suggestion model asks for it: stored words are read once, and
 * each request is answered once.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void requestsDuringAndAfterTheFirstReadAreEachAnsweredOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.getInstance(app).saveString("search_history_word", "[\"三国\",\"城市\"]");
        // A copy-on-write list lets the callback add answers from any thread while the test reads
        // the size.
        List<List<String>> answers = new CopyOnWriteArrayList<>();
        ResponseCallback<List<String>> callback = new ResponseCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                answers.add(data);
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        };
        // the second request comes while the stored words are still being parsed
        SearchHistory.getInstance().getSearchHistory(app, callback);
        SearchHistory.getInstance().getSearchHistory(app, callback);
        settle();
        // Two requests give two answers: the second request is neither dropped nor answered twice.
        assertEquals(2, answers.size());

        SearchHistory.getInstance().getSearchHistory(app, callback);
        settle();
        assertEquals(3, answers.size());
        // The third answer, given after the read has finished, holds the seeded words in their
        // stored order.
        assertEquals(Arrays.asList("三国", "城市"), answers.get(2));
    }

    /**
     * Runs 50 rounds of draining the main looper and sleeping 20 ms, about one second in all, so
     * work on other threads can post its result and have it delivered.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
