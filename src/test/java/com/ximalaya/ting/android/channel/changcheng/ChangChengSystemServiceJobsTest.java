/*
 * Checks that the device id comes from the serial number in SystemServiceManager's config when the
 * changChengSystemService flag is set. When that serial is cleared to null and the module is
 * initialised again, the id becomes the VIN.
 */
package com.ximalaya.ting.android.channel.changcheng;

import static com.ximalaya.ting.android.channel.CarAppStart.deviceId;
import static org.junit.Assert.assertEquals;

import com.adayo.systemserviceproxy.SystemServiceManager;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.channel.CarAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangChengSystemServiceJobsTest {

    /** The serial number the car's system service reports, else its VIN, is the device id. */
    @Test
    public void carSerialElseVinIsTheDeviceId() throws Exception {
        SystemServiceManager manager = SystemServiceManager.getInstance();
        manager.setSystemConfigInfo(SystemServiceManager.CONFIG_SERIAL_NUMBER, "ADAYO-SN-1");
        manager.setSystemConfigInfo(SystemServiceManager.CONFIG_VIN, "ADAYO-VIN-1");
        // Set before start so that start-up takes this channel's path.
        AppConfig.changChengSystemService = true;
        StandInServer server = CarAppStart.start();
        server.stop();
        assertEquals("ADAYO-SN-1", deviceId());

        // A null serial makes the module fall back to the VIN.
        manager.setSystemConfigInfo(SystemServiceManager.CONFIG_SERIAL_NUMBER, null);
        // A direct init re-derives the id without restarting the app.
        ChangChengSystemServiceModule.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("ADAYO-VIN-1", deviceId());
    }
}
