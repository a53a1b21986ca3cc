/*
 * Checks that LocalRadioManager keeps the last six cities chosen, newest first, and that the
 * latest choice becomes XmLocationModule's current city. The test waits for a first getCities
 * answer so the manager has finished loading, then clears the list and records seven cities plus
 * one repeat. It then asks once more and compares the single answer.
 */
package com.ximalaya.ting.android.car.carbusiness.module.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalRadioManagerTest {

    @Test
    public void recentCitiesKeepTheLastSixNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        MMKV.initialize(app);
        List<String> answers = new ArrayList<>();
        ResponseCallback<List<City>> callback = new ResponseCallback<List<City>>() {
            @Override
            public void onSuccess(List<City> cities) {
                List<String> codes = new ArrayList<>();
                for (City city : cities) {
                    codes.add(city.getCode());
                }
                answers.add(codes.toString());
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        };
        LocalRadioManager manager = LocalRadioManager.getInstance();
        manager.getCities(app, callback);
        // Up to 500 rounds 10 ms apart, about 5 s, running main-looper work each round until the
        // callback has answered. A timeout ends the loop without failing the test.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Clearing after the first answer means the updates below start from an empty list.
        manager.clearCities();

        // Seven codes, 43_1_0 to 43_1_6, exceed the six-entry limit, so 43_1_0 is expected to drop
        // out.
        for (int i = 0; i < 7; i++) {
            manager.updateLocation(app, "43_1_" + i, "city" + i);
        }
        // a city chosen again moves to the front instead of appearing twice
        manager.updateLocation(app, "43_1_2", "city2");
        // Emptied so that only the answer to the second request is checked.
        answers.clear();
        manager.getCities(app, callback);
        // answered once, at once
        Thread.sleep(200);
        // Idling after the pause runs anything posted to the main looper, so a second answer would
        // show as a second inner list.
        shadowOf(Looper.getMainLooper()).idle();

        // After 0..6 the list is 6,5,4,3,2,1 with 0 dropped. Moving 2 to the front gives
        // 2,6,5,4,3,1.
        assertEquals("[[43_1_2, 43_1_6, 43_1_5, 43_1_4, 43_1_3, 43_1_1]]", answers.toString());
        assertEquals("city2", XmLocationModule.getInstance().getCity());
        assertEquals("43_1_2", XmLocationModule.getInstance().getCityCode());
    }
}
