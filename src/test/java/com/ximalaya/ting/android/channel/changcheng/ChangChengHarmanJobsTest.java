/*
 * Checks that the serial number from MiscService becomes the device id. The test seeds both a
 * serial and a VIN into MiscService and creates the service. It registers the service's binder
 * with Robolectric's shadow application, so the app's bindService for that component connects to
 * it. Then it starts the app with the AppConfig secondary flag set. Because the serial arrives
 * through a service connection, the test idles before reading the id.
 */
package com.ximalaya.ting.android.channel.changcheng;

import static com.ximalaya.ting.android.car.start.AppStartRun.idle;
import static com.ximalaya.ting.android.channel.CarAppStart.deviceId;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.harman.miscserver.MiscService;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.channel.CarAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangChengHarmanJobsTest {

    /** The serial number from the car's bound misc service is the device id. */
    @Test
    public void carSerialFromTheMiscServiceIsTheDeviceId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MiscService.setSN("HARMAN-SN-1");
        MiscService.setVIN("HARMAN-VIN-1");
        MiscService service = Robolectric.setupService(MiscService.class);
        // Without this registration, Robolectric would give the app's bindService for this
        // ComponentName no binder, and no serial would arrive.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.harman.miscserver", "com.harman.miscserver.MiscService"),
                service.onBind(new Intent()));
        AppConfig.isHarmanSecondary = true;
        StandInServer server = CarAppStart.start();
        server.stop();
        // Gives the service connection and the work that follows it time to run on the main looper
        // before the id is read.
        idle(10);
        assertEquals("HARMAN-SN-1", deviceId());
    }
}
