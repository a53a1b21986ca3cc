/*
 * Checks under Robolectric that the XMLog broadcast starts a log upload only when its extra names
 * another process, and that the uploaded file is then removed locally. Against a StandInServer it
 * initialises the request, login and log modules and logs one entry, then broadcasts first with
 * its own process name and then with "other:player".
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.module.Log.XmLogModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmlog.manager.FileUtil;
import com.ximalaya.ting.android.xmlog.manager.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploadHandlerTest {

    @Test
    public void triggerBroadcastUploadsTheLogFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        MMKV.initialize(app);
        StandInServer server = StandInServer.startForApp(0);
        try {
            CommonRequest.getInstance().init(app);
            LoginModule.getInstance().init(app);
            XmLogModule.getInstance().init(app);
            XmLogger.log(XmLogger.Builder.buildLog("player", "start").putObject(Collections.<String, Object>singletonMap("trackId", 101)));
            // The files directory path with the process name appended directly, with no separator;
            // the final check expects it to be empty.
            String logDir = app.getFilesDir().getPath() + Util.getProcessName(app);

            // the trigger from this same process is ignored; another process's starts the upload
            app.sendBroadcast(new Intent("com.ximalaya.ting.android.XMLog").putExtra("", Util.getProcessName(app)));
            shadowOf(Looper.getMainLooper()).idle();
            // Idling the looper runs only main-thread work, so this fixed 300 ms wait only shows
            // that nothing arrived within it.
            Thread.sleep(300);
            assertTrue(server.logFiles().isEmpty());
            app.sendBroadcast(new Intent("com.ximalaya.ting.android.XMLog").putExtra("", "other:player"));
            // Each round idles the paused main looper and sleeps 10 ms, so a missing upload fails
            // at the assertion after about 10 s instead of hanging.
            for (int i = 0; i < 1000 && server.logFiles().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertEquals(1, server.logFiles().size());
            assertTrue(server.logFiles().iterator().next().endsWith(".xlog"));
            // the collector confirmed the file by name, so it is deleted here
            for (int i = 0; i < 100 && !FileUtil.getAllFile(logDir).isEmpty(); i++) {
                // Unlike the wait above, this loop only sleeps, up to 100 rounds of 10 ms, without
                // idling the looper.
                Thread.sleep(10);
            }
            List<File> left = FileUtil.getAllFile(logDir);
            // The leftover list is the failure message, so a failure names the files.
            assertTrue(String.valueOf(left), left.isEmpty());
        } finally {
            server.stop();
        }
    }
}
