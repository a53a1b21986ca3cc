/*
 * Checks EventBusHelper's guarded calls on the default EventBus. Registering the same listener
 * twice still gives one delivery per post. Unregistering twice leaves it unregistered and stops
 * delivery. An object with no @Subscribe method is not registered at all.
 */
package com.ximalaya.ting.android.car.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusHelperTest {

    public static class Listener {
        /**
         * Number of String events delivered to onEvent, which the asserts read to tell one
         * delivery from two or none.
         */
        int received;

        @Subscribe
        public void onEvent(String event) {
            received++;
        }
    }

    @Test
    public void onlyAnnotatedSubscribersRegisterOnceAndReceivePosts() {
        Listener listener = new Listener();
        EventBusHelper.registerIfNeeded(listener);
        EventBusHelper.registerIfNeeded(listener);
        assertTrue(EventBus.getDefault().isRegistered(listener));
        EventBusHelper.post("hello");
        assertEquals(1, listener.received);

        EventBusHelper.unregisterIfNeeded(listener);
        EventBusHelper.unregisterIfNeeded(listener);
        assertFalse(EventBus.getDefault().isRegistered(listener));
        EventBusHelper.post("again");
        assertEquals(1, listener.received);

        Object plain = new Object();
        EventBusHelper.registerIfNeeded(plain);
        assertFalse(EventBus.getDefault().isRegistered(plain));
    }
}
