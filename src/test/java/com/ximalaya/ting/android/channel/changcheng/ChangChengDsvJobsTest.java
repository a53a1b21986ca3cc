/*
 * Checks the device id when the changChengDsv flag is set. SvCarInfo's serial number is chosen
 * first. When the serial is emptied and the module is initialised again, the VIN takes its place
 * without a full app restart.
 */
package com.ximalaya.ting.android.channel.changcheng;

import static com.ximalaya.ting.android.channel.CarAppStart.deviceId;
import static org.junit.Assert.assertEquals;

import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.channel.CarAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dsv.platformadapter.app.SvCarInfo;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangChengDsvJobsTest {

    /** The car's serial number, else its VIN, is the device id of requests. */
    @Test
    public void carSerialElseVinIsTheDeviceId() throws Exception {
        SvCarInfo.setExportSerialNumber("DSV-SN-1");
        SvCarInfo.setVIN("DSV-VIN-1");
        // The flag is set before start so that start-up runs this channel's path.
        AppConfig.changChengDsv = true;
        StandInServer server = CarAppStart.start();
        server.stop();
        assertEquals("DSV-SN-1", deviceId());

        // An empty serial makes the module fall back to the VIN.
        SvCarInfo.setExportSerialNumber("");
        // Calling init again on the module re-derives the id in place of a second app start.
        ChangChengDsvModule.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("DSV-VIN-1", deviceId());
    }
}
