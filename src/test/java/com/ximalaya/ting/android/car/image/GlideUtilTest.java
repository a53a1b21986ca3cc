/*
 * Checks that GlideUtil hands out the app's GlideRequestManager. Its asBitmap, load and clone keep
 * returning GlideRequestBuilder, so option calls can be chained. It also checks that a Glide cache
 * directory can be resolved for the application context.
 */
package com.ximalaya.ting.android.car.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideUtilTest {

    @Test
    public void requestManagersAreTheAppsOwnAndBuildTheirBuilders() {
        Context context = RuntimeEnvironment.getApplication();
        GlideRequestManager manager = GlideUtil.getRequestManager(context);
        GlideRequestBuilder<Bitmap> builder = manager.asBitmap();
        assertTrue(builder.load("https://img.example/cover.jpg") instanceof GlideRequestBuilder);
        builder.fitCenter().placeholder(1);
        assertTrue(builder.clone() instanceof GlideRequestBuilder);
        assertNotNull(GlideUtil.getGlideCacheDir(context));
    }
}
