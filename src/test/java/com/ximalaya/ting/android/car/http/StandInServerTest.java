package com.ximalaya.ting.android.car.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubserver.StandInServer;

/**
 * The app's own clients against the stand-in server (stubs/ stubserver), started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        server = StandInServer.startForApp(0);
        ApiClient.getInstance().init(RuntimeEnvironment.getApplication(), "car-dg-secret");
        CommonRequest.getInstance().init(RuntimeEnvironment.getApplication());
        AccessTokenStore.getInstance().clearToken();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the callback, running the main looper that results are posted to. */
    static <T> Object await(Consumer<ResponseCallback<T>> call) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new ResponseCallback<T>() {
            @Override
            public void onSuccess(T t) {
                result.set(t == null ? "null" : t);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                result.set(errorResponse);
            }
        });
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    @Test
    public void albumTracksPageTwo() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("track_base_url", ApiUrls.getAlbumTracksById(101));
        params.put("page", "2");
        params.put("count", "20");
        Object result = await(cb -> ApiClient.getInstance().loadTracks(params, (ResponseCallback<CommonTrackList>) (ResponseCallback<?>) cb));
        assertTrue(String.valueOf(result), result instanceof CommonTrackList);
        CommonTrackList<Track> page = (CommonTrackList<Track>) result;
        assertEquals(20, page.getTracks().size());
        assertEquals(101021, page.getTracks().get(0).getDataId());
        assertEquals(101040, page.getTracks().get(19).getDataId());
        assertEquals("白夜追凶 第21集", page.getTracks().get(0).getTrackTitle());
    }
}
