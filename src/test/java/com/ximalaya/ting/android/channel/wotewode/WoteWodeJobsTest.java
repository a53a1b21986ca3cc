/*
 * Checks the device id when the isWoteWode flag is set. It uses the ro.serialno system property,
 * overridden through Robolectric's ShadowSystemProperties. When that property is emptied and the
 * module is initialised again, the id falls back to Build.SERIAL.
 */
package com.ximalaya.ting.android.channel.wotewode;

import static com.ximalaya.ting.android.channel.CarAppStart.deviceId;
import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.channel.CarAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WoteWodeJobsTest {

    /** The head unit's ro.serialno, else the build serial, is the device id. */
    @Test
    public void carSerialElseBuildSerialIsTheDeviceId() throws Exception {
        ShadowSystemProperties.override("ro.serialno", "WW-SN-1");
        // Set before start so that start-up takes this channel's path.
        AppConfig.isWoteWode = true;
        StandInServer server = CarAppStart.start();
        server.stop();
        assertEquals("WW-SN-1", deviceId());

        // An empty value makes the module use Build.SERIAL in place of the property.
        ShadowSystemProperties.override("ro.serialno", "");
        WoteWodeModule.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(Build.SERIAL, deviceId());
    }
}
