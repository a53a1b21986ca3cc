/*
 * Checks under Robolectric that showing a page and clicking a dialog button on it send one
 * page-view and one click event to a StandInServer. It initialises tracing with AppRequestConfig,
 * builds PageActivity, shows a CommonConfirmDialog on it and clicks its confirm view. It then
 * advances the paused main looper past the upload interval and polls until two events arrive.
 * Finally it checks their order, serviceId, metaId and the click's header.
 */
package com.ximalaya.ting.android.xmtrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.CommonCarActivity;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.dialog.preset.CommonConfirmDialog;
import com.ximalaya.ting.android.xmtrace.model.UploadEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PluginAgentTest {

    /**
     * Declared empty so Robolectric can build it; its simple name is the metaId the page-view
     * assertion expects.
     */
    public static class PageActivity extends CommonCarActivity {
    }

    /** The app's side of the tracing, as XmTraceAdapter gives it: on, uploads every 30 s. */
    static class AppRequestConfig implements RequestConfig {
        public String getExtraInfo() { return null; }
        public String getExtraData() { return null; }
        public long getUid() { return 7; }
        public Map<String, String> getHeaders() { return new HashMap<>(); }
        /**
         * Asserted at the end as the deviceId in the click's header.
         */
        public String getDeviceId() { return "device-1"; }
        public Map<String, String> getExtraParams() { return null; }
        public boolean isUploadEnabled() { return true; }
        public boolean isTraceEnabled() { return true; }
        /**
         * The test advances the looper 31 s, one more than this value, to reach the first upload.
         */
        public int getUploadInterval() { return 30; }
        public OkHttpClient getClient(String url) { return null; }
        public void onEvent(long id, String value) { }
        public void log(String tag, String msg, Map<String, Object> objParams) { }
        public void onUploadEvent(String tagName, String msg, String content, UploadEvent event) { }
        public void logContent(String tagName, String msg, String content) { }
    }

    @Test
    public void aClickAndAPageViewReachTheCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        MMKV.initialize(app);
        StandInServer server = StandInServer.startForApp(0);
        try {
            // The appId "9998" set here is asserted in the click's header.
            TraceConfig.getInstance().init(app, new TraceParams.Builder(app, new AppRequestConfig())
                    .setAppId("9998").setChannel("car-dg").build());
            // the page is shown, then a button of a dialog on it is clicked
            PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
            CommonConfirmDialog dialog = new CommonConfirmDialog(page);
            dialog.showByManager();
            dialog.findViewById(R.id.tv_confirm).performClick();

            // fewer events than a batch: they go out with the next upload, 30 s later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            // Fetched once: the loop tests the size of this same object, so it ends early only if
            // this list grows as events arrive; otherwise it runs all 1000 rounds.
            List<JsonObject> events = server.traceEvents();
            for (int i = 0; i < 1000 && events.size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            // The list is the failure message, so a wrong count shows what was received.
            assertEquals(String.valueOf(events), 2, events.size());
            // The page view is expected first, as the activity was set up before the click.
            JsonObject pageView = events.get(0);
            assertEquals("pageView", pageView.get("serviceId").getAsString());
            assertEquals("PageActivity", pageView.get("metaId").getAsString());
            JsonObject click = events.get(1);
            assertEquals("click", click.get("serviceId").getAsString());
            // Only containment is required, so the metaId may hold more than the view's id name.
            assertTrue(String.valueOf(click), click.get("metaId").getAsString().contains("tv_confirm"));
            assertEquals("9998", click.getAsJsonObject("header").get("appId").getAsString());
            assertEquals("device-1", click.getAsJsonObject("header").get("deviceId").getAsString());
        } finally {
            server.stop();
        }
    }
}
