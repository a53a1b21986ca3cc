/*
 * Checks that PermissionRequester turns a prompt for a permission group's list into one boolean.
 * It gives false when every permission is denied and true when any one is granted. It also gives
 * true without prompting when one permission is already held. Each request gets its own activity
 * hosting an empty fragment. The test answers the prompt through Robolectric's ShadowActivity by
 * handing the results back to the activity, which delivers them to the requester.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.car.base.permission.PermissionGroups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    /**
     * setup takes the activity through create, start and resume. commitNow attaches the fragment
     * at once, so the requester can prompt from it straight away.
     */
    private static Fragment newPage() {
        // A fresh activity per prompt: an activity answers one permission prompt at a time.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        return page;
    }

    /**
     * Reads the last prompt the activity raised and checks that it asked for exactly these
     * permissions in this order. It then returns the results with the same request code, which
     * routes the answer back to the requester that asked.
     */
    private static void answer(Fragment page, String[] permissions, int... results) {
        FragmentActivity activity = page.requireActivity();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(permissions, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, permissions, results);
    }

    @Test
    public void asksOnlyWhenNoneGrantedAndAnyGrantCounts() {
        String[] location = PermissionGroups.getPermissions("android.permission-group.LOCATION");
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, location);
        List<Boolean> answers = new ArrayList<>();

        Fragment denied = newPage();
        new PermissionRequester(denied).request(location).subscribe(answers::add);
        // Both denied, so the first answer is false.
        answer(denied, location, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);

        Fragment coarse = newPage();
        new PermissionRequester(coarse).request(location).subscribe(answers::add);
        // Only coarse location is granted, and one grant out of two is enough for true.
        answer(coarse, location, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);

        // From here the application holds coarse location, so the next request needs no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Fragment granted = newPage();
        new PermissionRequester(granted).request(location).subscribe(answers::add);
        // Already granted: answered without asking.
        assertNull(shadowOf(granted.requireActivity()).getLastRequestedPermission());

        // Answers are collected in request order: false, then true, then true.
        assertEquals(Arrays.asList(false, true, true), answers);
    }
}
