/*
 * Shared start-up for the channel tests. It initialises MMKV on the Robolectric application,
 * starts StandInServer, then runs AppStartRun.runApplication, and returns the server, which the
 * caller must stop. deviceId reads the id that CommonRequest holds after start-up.
 */
package com.ximalaya.ting.android.channel;

import android.app.Application;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.start.AppStartRun;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/** Starts the app with the car's flag already set, the server stand-in up first. */
public final class CarAppStart {

    private CarAppStart() {
    }

    public static StandInServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        StandInServer server = StandInServer.startForApp(0);
        AppStartRun.runApplication();
        return server;
    }

    public static String deviceId() {
        return CommonRequest.getInstance().getDeviceId();
    }
}
