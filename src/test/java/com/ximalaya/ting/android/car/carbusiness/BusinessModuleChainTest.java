/*
 * Checks BusinessModule's attach and initialize chain on its shared singleton. Three modules are
 * attached and initialize is called twice. The counters then show that each accepted module ran
 * init once, that a module throwing from init did not stop the next one, and that a second
 * instance of an already attached class was never initialized.
 */
package com.ximalaya.ting.android.car.carbusiness;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusinessModuleChainTest {

    /**
     * Its init counts the call before throwing, so the count shows the call was made once even
     * though it failed.
     */
    static class FailingModule extends BaseModule {
        int inits;

        @Override
        public void init(Context appCtx) {
            inits++;
            throw new IllegalStateException("init failed");
        }

        @Override
        public void release() {
        }
    }

    /**
     * Records how many times init ran and which Context it received.
     */
    static class CountingModule extends BaseModule {
        int inits;
        Context context;

        @Override
        public void init(Context appCtx) {
            inits++;
            context = appCtx;
        }

        @Override
        public void release() {
        }
    }

    @Test
    public void initializeRunsEveryAttachedModuleOnce() {
        Context app = RuntimeEnvironment.getApplication();
        FailingModule failing = new FailingModule();
        CountingModule counting = new CountingModule();
        CountingModule sameClass = new CountingModule();
        BusinessModule.getInstance().attach(failing);
        BusinessModule.getInstance().attach(counting);
        // A second module of a class already in the chain is dropped.
        BusinessModule.getInstance().attach(sameClass);

        BusinessModule.getInstance().initialize(app);
        // The second call must not run any init again: each count stays where the first call left
        // it.
        BusinessModule.getInstance().initialize(app);

        assertEquals(1, failing.inits);
        // A failing module does not stop the rest of the chain.
        assertEquals(1, counting.inits);
        // The module receives the same Context that was passed to initialize.
        assertEquals(app, counting.context);
        assertEquals(0, sameClass.inits);
    }
}
