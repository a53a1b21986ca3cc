package com.ximalaya.ting.android.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.adayo.systemserviceproxy.SystemServiceManager;
import com.harman.miscserver.MiscService;
import com.ximalaya.ting.android.channel.changcheng.ChangChengDsvModule;
import com.ximalaya.ting.android.channel.changcheng.ChangChengHarmanModule;
import com.ximalaya.ting.android.channel.changcheng.ChangChengSystemServiceModule;
import com.ximalaya.ting.android.channel.wotewode.WoteWodeModule;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import dsv.platformadapter.app.SvCarInfo;

/** Each car module makes the car's serial number (else its VIN) the device id of requests. */
@RunWith(RobolectricTestRunner.class)
public class ChannelModulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String deviceId() {
        return CommonRequest.getInstance().getDeviceId();
    }

    @Test
    public void dsvSerialElseVin() {
        SvCarInfo.setExportSerialNumber("DSV-SN-1");
        SvCarInfo.setVIN("DSV-VIN-1");
        ChangChengDsvModule.getInstance().init6(app);
        assertEquals("DSV-SN-1", deviceId());

        SvCarInfo.setExportSerialNumber("");
        ChangChengDsvModule.getInstance().init6(app);
        assertEquals("DSV-VIN-1", deviceId());
    }

    @Test
    public void systemServiceSerialElseVin() {
        SystemServiceManager manager = SystemServiceManager.getInstance();
        manager.setSystemConfigInfo((byte) 0x04, "ADAYO-SN-1");
        manager.setSystemConfigInfo((byte) 0x12, "ADAYO-VIN-1");
        ChangChengSystemServiceModule.getInstance().init6(app);
        assertEquals("ADAYO-SN-1", deviceId());

        manager.setSystemConfigInfo((byte) 0x04, null);
        ChangChengSystemServiceModule.getInstance().init6(app);
        assertEquals("ADAYO-VIN-1", deviceId());
    }

    @Test
    public void harmanSerialFromBoundMiscService() {
        MiscService.setSN("HARMAN-SN-1");
        MiscService service = Robolectric.setupService(MiscService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.harman.miscserver", "com.harman.miscserver.MiscService"),
                service.onBind(new Intent()));
        ChangChengHarmanModule.getInstance().init6(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HARMAN-SN-1", deviceId());
    }

    @Test
    public void woteWodeSerialPropertyElseBuildSerial() {
        ShadowSystemProperties.override("ro.serialno", "WW-SN-1");
        WoteWodeModule.getInstance().init6(app);
        assertEquals("WW-SN-1", deviceId());

        ShadowSystemProperties.override("ro.serialno", "");
        WoteWodeModule.getInstance().init6(app);
        assertEquals(Build.SERIAL, deviceId());
    }
}
