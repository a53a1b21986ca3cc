/*
 * Checks DialogBuilder's confirm dialog: it shows the message, hides the middle button, closes on
 * cancel without running the ok action, and runs the action once when ok is tapped before closing.
 * The second showConfirm is checked through the first Dialog reference, so the test relies on the
 * builder showing that same instance again.
 */
package com.ximalaya.ting.android.car.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ximalaya.ting.android.car.dg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    @Test
    public void confirmRunsTheActionOnlyOnOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] runs = {0};

        DialogBuilder builder = new DialogBuilder(activity, R.layout.alert_dialog, 0.9f);
        builder.setMessage("clear?");
        builder.setOkBtn(() -> runs[0]++);
        builder.showConfirm();
        // Robolectric's ShadowDialog returns the most recently shown dialog, which is the one
        // showConfirm just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("clear?", ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_middle).getVisibility());
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel must not run the ok action.
        assertEquals(0, runs[0]);

        builder.showConfirm();
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, runs[0]);
    }
}
