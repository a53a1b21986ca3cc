/*
 * Keeps an estimate of server time. syncServerTime fetches the server's current time and stores it
 * together with the monotonic clock reading at that moment, and getServerTime projects that pair
 * forward. Both methods update or read the pair under the class lock, and an atomic flag keeps
 * syncing to one request at a time.
 */
package app.time.sync;

import android.os.SystemClock;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Server time synchronization with monotonic clock fallback.
 * Uses elapsedRealtime() as backup to smooth out system clock jumps.
 */
public class ServerTimeSync {
    /**
     * Zero means no sync has succeeded yet, and getServerTime then treats the clock as unsynced.
     */
    private static long serverTimeBase = 0;
    private static long lastSyncElapsed = 0;
    private static AtomicBoolean syncing = new AtomicBoolean(false);

    public static synchronized long getServerTime() {
        // If we have a synced base, calculate based on monotonic time
        if (serverTimeBase > 0 && lastSyncElapsed > 0) {
            long elapsed = SystemClock.elapsedRealtime() - lastSyncElapsed;
            // E.g. a base of 1,000,000 with 5,000 ms elapsed gives 1,005,000; a system clock of
            // 1,004,000 is returned as is, while a system clock of 2,000,000 yields 1,005,000.
            long synced = serverTimeBase + elapsed;

            // Compare with current system time to detect large jumps
            long diff = Math.abs(synced - System.currentTimeMillis());

            // Within two minutes of the synced time, the system clock is trusted
            if (diff < 120000) {
                return System.currentTimeMillis();
            }
            return synced;
        }
        return System.currentTimeMillis();
    }

    public static void syncServerTime() {
        // Returns at once while a request is in flight; the failure, success and parse-error paths
        // each clear the flag.
        if (syncing.get()) return;
        syncing.set(true);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder()
                .get()
                .url("http://time-server.example/config/ts/v1/currTime")
                .build();
        Call call = client.newCall(request);
        final long requestStart = SystemClock.elapsedRealtime();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                syncing.set(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long requestEnd = SystemClock.elapsedRealtime();
                // Half the round trip, taken as the one-way delay; requestEnd is read when the
                // response arrives, before the body is read.
                long rtt = (requestEnd - requestStart) / 2;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    long serverTime = json.getLong("data");
                    long now = SystemClock.elapsedRealtime();
                    // E.g. start 10,000, end 10,400 and parse finished at 10,450 turn a server
                    // value of 1,000,000 into 1,000,250, paired with 10,450. The value is treated
                    // as milliseconds, because getServerTime compares it with currentTimeMillis.
                    long adjusted = serverTime + rtt + (now - requestEnd);
                    synchronized (ServerTimeSync.class) {
                        serverTimeBase = adjusted;
                        lastSyncElapsed = now;
                    }
                    syncing.set(false);
                } catch (Exception e) {
                    syncing.set(false);
                }
            }
        });
    }
}
