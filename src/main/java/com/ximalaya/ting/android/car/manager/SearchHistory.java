/*
 * Keeps the user's recent search words in one process-wide list, stored as a JSON string under the
 * preference key "search_history_word". The list is loaded lazily on the first read or add. A
 * synchronized load starts an asynchronous JSON parse, and callers that arrive while that parse is
 * pending get a background task that waits on the instance monitor until the list is set and
 * notifyAll wakes it. Adding a word moves it to the front, trims the list to ten entries and
 * writes the whole list back as JSON asynchronously.
 */
package com.ximalaya.ting.android.car.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.opensdk.util.AsyncGson;
import com.ximalaya.ting.android.opensdk.util.AsyncTaskCompat;
import com.ximalaya.ting.android.opensdk.util.Logger2;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

    /**
     * Holder idiom: the single instance is created only when getInstance first touches this nested
     * class.
     */
    private static class SingletonHolder {
        static SearchHistory INSTANCE = new SearchHistory();
    }

    /**
     * Null until the first load finishes; after that it is only replaced, by a parsed list or a
     * new empty list, never set back to null.
     */
    private List<String> history;

    /**
     * Set at the start of the first load, before the list exists, so later callers can tell a load
     * is already under way.
     */
    private volatile boolean historyLoaded;  //历史记录初始化状态

    public static SearchHistory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SearchHistory() {
    }

    //init history
    @SuppressLint("StaticFieldLeak")
    private synchronized void loadHistory(Context context, ResponseCallback<List<String>> callback) {

        // Once the list is loaded, callers are answered at once on the calling thread.
        if (history != null) {//历史记录已加载时先回调
            callback.onSuccess(history);
            return;
        }

        if (historyLoaded) {//防止多线程重复操作
            // Waiting runs off the calling thread; the loop re-checks history because wait can
            // return on interrupt or spuriously.
            new AsyncTaskCompat<Void, Void, List<String>>() {
                @Override
                protected List<String> doInBackground(Void... voids) {
                    synchronized (SearchHistory.this) {//使用同步的方式，阻塞线程，直到历史记录初始化完成
                        while (history == null) {
                            try {
                                SearchHistory.this.wait();
                            } catch (InterruptedException e) {
                                Logger2.log(AsyncTaskCompat.TAG, "", e);
                            }
                        }
                    }
                    return history;
                }

                @Override
                protected void onPostExecute(List<String> data) {
                    callback.onSuccess(data);
                }
            }.execute();
            return;
        }

        // Set before the parse starts so concurrent callers take the waiting branch above.
        historyLoaded = true;

        String json = SharedPreferencesUtil.getInstance(context).getString("search_history_word");
        if (!TextUtils.isEmpty(json)) {
            new AsyncGson<List<String>>().fromJson(json, new TypeToken<List<String>>() {
            }.getType(), new AsyncGson.IResult<List<String>>() {
                @Override
                public void postResult(List<String> result) {
                    // A null parse result becomes an empty list, so callers always receive a
                    // non-null list.
                    history = result;
                    if (history == null) {
                        history = new ArrayList<>();
                    }
                    notifyHistoryLoaded();
                    callback.onSuccess(history);
                }

                @Override
                public void postException(Exception e) {
                    // A parse failure also yields an empty list and wakes the waiters; the stored
                    // string itself is left unchanged.
                    if (history == null) {
                        history = new ArrayList<>();
                        notifyHistoryLoaded();
                        callback.onSuccess(history);
                    }
                }
            });
        } else if (history == null) {
            // Nothing stored yet, so history starts empty.
            history = new ArrayList<>();
            callback.onSuccess(history);
        }
    }

    // wakes the tasks waiting in loadHistory
    private synchronized void notifyHistoryLoaded() {
        // notifyAll needs the monitor, hence synchronized; it wakes every task blocked in the wait
        // loop of loadHistory.
        notifyAll();
    }

    //get history
    public void getSearchHistory(Context context, ResponseCallback<List<String>> callback) {
        loadHistory(context, callback);
    }

    //add search word to history
    public void addSearchWord(Context context, String word) {
        // Null or empty words are ignored.
        if (TextUtils.isEmpty(word)) return;

        loadHistory(context, new ResponseCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                // Works on the shared list itself. Example: with [a, b, c], adding b gives [b, a,
                // c]; adding a new word to a full list of ten drops the last, oldest entry.
                if (history.contains(word)) {
                    history.remove(word);
                }
                history.add(0, word);
                if (history.size() > 10) {
                    history.remove(history.size() - 1);
                }
                saveHistory(context);
            }

            @Override
            public void onError(ErrorResponse error) {

            }
        });
    }

    //clear search history
    public void clearHistory( ) {
        // Clears both the stored string and the in-memory list; an empty stored string reads as no
        // history on the next load.
        SharedPreferencesUtil.getInstance(AppContext.getContext()).saveString("search_history_word", "");
        history = new ArrayList<>();
    }

    private void saveHistory(Context context) {
        // The list is serialized asynchronously and saved under the same key; if serialization
        // fails, the previous stored value stays.
        if (history == null) return;

        new AsyncGson<String>().serialize(history, new AsyncGson.IResult<String>() {
            @Override
            public void postResult(String result) {
                SharedPreferencesUtil.getInstance(context).saveString("search_history_word", result);
            }

            @Override
            public void postException(Exception e) {

            }
        });
    }
}
