package com.ximalaya.ting.android.car.dialog;

import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.runFor;
import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.dialog.control.DialogControl;
import com.ximalaya.ting.android.car.dialog.control.DialogStaticConst;
import com.ximalaya.ting.android.car.dialog.preset.CouponReceiveDialog;
import com.ximalaya.ting.android.car.dialog.preset.LimitFreeReceiveDialog;
import com.ximalaya.ting.android.car.start.AppStartRun;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StandInServer;

/**
 * The start-up dialogs: a new user's first start from the launcher shows the login-expired notice,
 * the user agreement, then the activities the server hands out, each within its daily limit; on
 * a later start with the agreement signed playback resumes; refusing the agreement ends the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartDialogsJobsTest {

    @Test
    public void newUserSeesAgreementThenTheServedActivities() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        StandInServer server = StandInServer.startForApp(0);
        try {
            AppStartRun.runApplication();
            CarPrefs.putBoolean("PRE_LOGIN_EXPIRE", true);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), AppStartRun.SPLASH);
            Activity splash = Robolectric.buildActivity(AppStartRun.activityClass(AppStartRun.SPLASH), launch).setup().get();
            runFor(2500);
            Intent next = shadowOf(splash).getNextStartedActivity();
            Robolectric.buildActivity(AppStartRun.activityClass(next.getComponent().getClassName()), next).setup();
            runFor(1000);

            // the login-expired notice first; either answer clears it
            assertTrue(shown().contains("您的登录身份已过期，请重新登录"));
            click(R.id.tv_cancel);
            assertFalse(CarPrefs.getBoolean("PRE_LOGIN_EXPIRE", true));
            assertTrue(shown().contains("我已同意"));
            click(R.id.tv_confirm);
            assertTrue(CarPrefs.getBoolean("user_agreement_have_signed"));

            // the served activities: a coupon gift and a limited-free one, one after the other
            assertTrue(waitUntil(() -> top() instanceof CouponReceiveDialog || top() instanceof LimitFreeReceiveDialog, 5000));
            boolean couponFirst = top() instanceof CouponReceiveDialog;
            assertTrue(shown().toString(), shown().contains(couponFirst ? "新人礼包" : "限时免费听"));
            click(R.id.icon_close);
            assertTrue(waitUntil(() -> top() instanceof CouponReceiveDialog != couponFirst && top().isShowing(), 5000));
            assertTrue(shown().toString(), shown().contains(couponFirst ? "限时免费听" : "新人礼包"));
            click(R.id.icon_close);

            // later the same day: the coupon (once a day) is used up, the limited-free (twice) is not
            DialogStaticConst.resetAllFlags();
            ShadowDialog.reset();
            new DialogControl().checkAndShowActivity(false);
            assertTrue(waitUntil(() -> top() != null, 5000));
            assertTrue(top() instanceof LimitFreeReceiveDialog);
            click(R.id.icon_close);
            runFor(500);

            // the next start with the agreement signed: no agreement, playback resumes (guess-you-like)
            XmPlayerManager player = StandInSession.connectPlayer();
            DialogStaticConst.resetAllFlags();
            DialogStaticConst.disableShowActivity();
            ShadowDialog.reset();
            new DialogControl().showStartDialogs();
            assertTrue(waitUntil(() -> player.getCurrSound() != null, 10_000));
            assertEquals(null, top());

            // the agreement asked again (as on the forced-login screen) and refused: the app ends
            CarPrefs.putBoolean("user_agreement_have_signed", false);
            Activity home = com.ximalaya.ting.android.car.activity.ActivityStack.getInstance().getTopActivity();
            new DialogControl().checkAndShowAgreement();
            runFor(100);
            click(R.id.tv_cancel);
            runFor(200);
            assertFalse(CarPrefs.getBoolean("user_agreement_have_signed", true));
            assertTrue(home.isFinishing());
        } finally {
            server.stop();
        }
    }

    private static Dialog top() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static List<String> shown() {
        assertNotNull("no dialog shown", top());
        return AppStartRun.texts(top().getWindow().getDecorView());
    }

    private static void click(int id) throws InterruptedException {
        Dialog dialog = top();
        assertNotNull("no dialog shown", dialog);
        dialog.findViewById(id).performClick();
        runFor(300);
    }
}
