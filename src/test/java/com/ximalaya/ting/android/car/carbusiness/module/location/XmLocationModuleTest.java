/*
 * Drives XmLocationModule's city lookup against a local StandInServer under Robolectric. Each test
 * calls refreshLocation and then runs the main looper until the listener records a result. setUp
 * prepares the context, MMKV, the server and both request clients before adding the listener.
 * tearDown removes the listener and releases the singleton module, so no listener or pending
 * request carries over to the next test.
 */
package com.ximalaya.ting.android.car.carbusiness.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/**
 * The city lookup against the stand-in server: the location service's fix resolved by the
 * server, and the fallback to the server's IP lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class XmLocationModuleTest {

    private StandInServer server;
    private Application app;
    /**
     * Each listener callback appends one entry, so the list's size counts callbacks and an empty
     * list after waiting means none arrived.
     */
    private final List<String> found = new ArrayList<>();
    private final XmLocationModule.CityListener listener = new XmLocationModule.CityListener() {
        @Override
        public void onCityFound(String cityCode, String cityName) {
            found.add(cityCode + " " + cityName);
        }

        @Override
        public void onCityFailure() {
            found.add("failure");
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        MMKV.initialize(app);
        server = StandInServer.startForApp(0);
        ApiClient.getInstance().init(app, "car-dg-secret");
        CommonRequest.getInstance().init(app);
        XmLocationModule.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        XmLocationModule.getInstance().removeListener(listener);
        XmLocationModule.getInstance().release();
        server.stop();
    }

    /**
     * Up to 1000 rounds 10 ms apart, about 10 s, running main-looper work each time. It returns
     * quietly when nothing arrives, which the release test relies on to assert an empty list.
     */
    private void awaitCity() throws InterruptedException {
        for (int i = 0; i < 1000 && found.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void cityComesFromTheLocationServiceFix() throws Exception {
        // The idle after refreshLocation runs the posted work before the location reading below is
        // simulated.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        XmLocationModule.getInstance().refreshLocation();
        shadowOf(Looper.getMainLooper()).idle();

        // a GPS fix near Shanghai, which the location service listens for
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager delivers this reading to the listeners registered for the GPS
        // provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        awaitCity();

        assertEquals("[43_310000_3100 上海]", found.toString());
        assertEquals("上海", XmLocationModule.getInstance().getCity());
        assertEquals("43_310000_3100", XmLocationModule.getInstance().getCityCode());
        // getLatitude returns text, so the 31.2 set above is compared as "31.2".
        assertEquals("31.2", XmLocationModule.getInstance().getLatitude());
        assertTrue(!XmLocationModule.getInstance().isLocating() && !XmLocationModule.getInstance().isCityExpired());
    }

    @Test
    public void withoutPermissionTheServerFindsTheCityByIp() throws Exception {
        // Both fine and coarse permission are denied, leaving the server's IP lookup as the only
        // source.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        XmLocationModule.getInstance().refreshLocation();
        awaitCity();

        // the location service and the GPS both fail at once; the IP lookup gives the first city
        assertEquals("[43_110000_1100 北京]", found.toString());
        assertEquals("北京", XmLocationModule.getInstance().getCity());
    }

    @Test
    public void afterReleaseThePendingGpsRequestReportsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        XmLocationModule.getInstance().refreshLocation();
        // no fix comes: the location service gives up after 5 s and the GPS request starts
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Advances the main-looper clock by 6 s, past the 5 s wait, so the GPS request is pending
        // when release runs.
        main.idleFor(Duration.ofSeconds(6));
        XmLocationModule.getInstance().release();
        // A further 30 s lets any timeout still scheduled run. awaitCity then waits up to about 10
        // s more for a late callback.
        main.idleFor(Duration.ofSeconds(30));
        awaitCity();

        // the GPS timeout went with the release, so no IP lookup followed
        assertEquals("[]", found.toString());
    }
}
