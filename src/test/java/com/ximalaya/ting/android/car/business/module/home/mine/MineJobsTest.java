/*
 * Runs the personal centre's tabs, logins, coupons and login dialog against a StandInServer
 * started per test. Setup clears the process-wide token and pop queue, starts the app, accepts the
 * start-up agreement, opens the mine tab and keeps the page view that every later lookup uses. The
 * main looper is driven by hand: idle moves its clock forward, and await repeats that with short
 * real sleeps until a condition holds, since server answers arrive on other threads. smsLogin and
 * openTab bundle the steps a user takes; the tests then compare view visibility, texts and
 * LoginModule's state.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.start.AppStartRun;
import com.ximalaya.ting.android.car.ui.popup.PopManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * The personal centre's jobs through the app's own screens, against the stand-in server: each
 * tab opens; SMS code and QR login on the account tab show the user card; logout takes it away;
 * an activity's coupon claimed after login lands in the coupon wallet; the login dialog used
 * app-wide runs its after-login action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MineJobsTest {

    /**
     * Classes named as strings are reached through reflection; a rename fails only at run time.
     */
    private static final String MAIN = "com.ximalaya.ting.android.car.business.module.home.MainActivity";
    private static final String MINE = "com.ximalaya.ting.android.car.business.module.home.mine.MineFragmentH";
    private static final String FRAGMENT_UTILS = "com.ximalaya.ting.android.car.tools.FragmentUtils";

    /**
     * Started per test in openPersonalCentre and stopped in stopServer; it also hands out SMS
     * codes and the address used for the QR confirmation.
     */
    private StandInServer server;
    private FragmentActivity home;
    /**
     * The mine fragment's root view; every find and text read starts here, so it must be set
     * before any test runs.
     */
    private View page;

    @Before
    public void openPersonalCentre() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        // MMKV must be initialised before the app start-up code runs, hence the order.
        MMKV.initialize(host);
        server = StandInServer.startForApp(0);
        // every test starts logged out with no pop queued (both are process-wide)
        AccessTokenStore.getInstance().clearToken();
        PopManager.getInstance().clear();
        AppStartRun.runApplication();
        home = (FragmentActivity) Robolectric.buildActivity(Class.forName(MAIN).asSubclass(Activity.class), new Intent()).setup().get();
        idle(600);
        // the start-up agreement, accepted as a user does
        // (other start-up pop-ups may stand over it)
        for (Dialog agreement : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (agreement.isShowing() && agreement.findViewById(R.id.tv_confirm) != null) {
                agreement.findViewById(R.id.tv_confirm).performClick();
            }
        }
        idle(600);
        Class.forName(FRAGMENT_UTILS).getMethod("showMineTab").invoke(null);
        idle(600);
        // The last fragment of the mine class wins; none found leaves page null and fails the
        // assertion below.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getName().equals(MINE)) {
                page = f.getView();
            }
        }
        assertTrue("personal centre not shown", page != null);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Answers come on other threads and are posted to the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 50 ms looper time plus a 10 ms real sleep, about 20 s of looper time
        // and at least 4 s of wall clock; the sleep lets other threads post their answers.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden views and their whole subtrees are skipped, and empty texts are left out.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private void openTab(int index) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.recyclerView_new_mine);
        // The tab row must already be laid out at that position, or
        // findViewHolderForAdapterPosition returns null and the click fails.
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        // The tab counts as open once the pager shows the same index.
        await(() -> ((ViewPager2) page.findViewById(R.id.vp_main)).getCurrentItem() == index);
        idle(300);
    }

    /** Phone and SMS code on the given screen (account tab or login dialog), as a user types them. */
    private void smsLogin(View screen, String phone) throws InterruptedException {
        ((TextView) screen.findViewById(R.id.et_phone)).setText(phone);
        TextView codeButton = screen.findViewById(R.id.tv_check_code);
        codeButton.performClick();
        // The code button stops being clickable once the request is sent, which marks the code as
        // issued on the server.
        await(() -> !codeButton.isClickable());
        ((TextView) screen.findViewById(R.id.et_code)).setText(server.smsCode(phone));
        screen.findViewById(R.id.tv_login).performClick();
        // Finished only when LoginModule reports a login, not when the screen changes.
        await(LoginModule.getInstance()::isLogin);
    }

    /** The coupon popup on screen, if any. */
    private static Dialog showingPopup() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Recognised by the R.id.button view inside it; the first such dialog found is
            // returned.
            if (d.isShowing() && d.findViewById(R.id.button) != null) {
                return d;
            }
        }
        return null;
    }

    private View shown(int id) {
        return page.findViewById(id);
    }

    @Test
    public void eachTabOpens() throws Exception {
        // One expected text per tab in pager order; matching by prefix lets longer lines such as
        // the version line pass.
        String[] expected = {"获取验证码", "登录后查看优惠券", "缓存大小", "v4.7.7", "扫码添加客服", "用户协议与隐私政策"};
        for (int i = 0; i < expected.length; i++) {
            openTab(i);
            String want = expected[i];
            await(() -> texts(page).stream().anyMatch(t -> t.startsWith(want)));
        }
    }

    @Test
    public void versionLineHasItsBuildTime() throws Exception {
        openTab(3);
        await(() -> texts(page).contains("v4.7.7,c227,2020-12-31 12:00,40592de1"));
    }

    @Test
    public void smsLoginShowsTheUserCardAndLogoutRemovesIt() throws Exception {
        smsLogin(page, "13800000021");
        await(() -> shown(R.id.ll_user).isShown());
        assertFalse(shown(R.id.ll_login).isShown());
        assertEquals(LoginModule.getInstance().getLoginInfo().getNickname(), ((TextView) shown(R.id.tv_user)).getText().toString());
        // never a member: "会员资格" with the unsigned note; this month's listen hours and login days
        assertEquals("会员资格", ((TextView) shown(R.id.tv_title_3)).getText().toString());
        assertTrue(shown(R.id.tv_unsigned).isShown());
        // Listen hours come in later, so the wait is for any string of digits only.
        await(() -> ((TextView) shown(R.id.tv_content_2)).getText().toString().matches("\\d+"));
        assertEquals("0", ((TextView) shown(R.id.tv_content_1)).getText().toString());

        shown(R.id.tv_logout).performClick();
        // The confirm dialog opened by the logout click is the latest dialog shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        idle(100);
        assertFalse(LoginModule.getInstance().isLogin());
        assertFalse(shown(R.id.ll_user).isShown());
        assertTrue(shown(R.id.ll_login).isShown());
    }

    @Test
    public void qrLoginConfirmedByThePhone() throws Exception {
        shown(R.id.tv_scan).performClick();
        assertTrue(shown(R.id.rl_scan).isShown());
        await(() -> ((ImageView) shown(R.id.iv_code)).getDrawable() != null);
        // The app keeps the QR code id in shared preferences; the test confirms it at the server's
        // endpoint, as a scanning phone would.
        String qrcodeId = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getString("QR_CODE_ID");
        try (InputStream in = new URL(server.origin() + "/oauth2/qrcode/confirm?qrcode_id=" + qrcodeId
                + "&mobile=13800000022").openStream()) {
            // Reading the whole answer makes sure the request has completed before the wait
            // starts.
            in.readAllBytes();
        }
        await(() -> shown(R.id.ll_user).isShown());
        assertTrue(LoginModule.getInstance().isLogin());
    }

    @Test
    public void activityCouponClaimedAfterLoginLandsInTheWallet() throws Exception {
        smsLogin(page, "13800000023");
        // back on the account tab, the claimable activities are looked up again
        openTab(2);
        openTab(0);
        await(() -> shown(R.id.tv_receive_coupon).isShown());
        shown(R.id.tv_receive_coupon).performClick();
        // Claiming shows a popup whose button label turns to 去使用 once the coupon is received.
        await(() -> showingPopup() != null);
        Dialog popup = showingPopup();
        popup.findViewById(R.id.button).performClick();
        await(() -> "去使用".contentEquals(((TextView) popup.findViewById(R.id.tv_button)).getText()));
        popup.findViewById(R.id.icon_close).performClick();

        openTab(1);
        await(() -> texts(page).contains("查看详情"));
        // The claimed coupon's value must appear among the wallet's texts.
        assertTrue(texts(page).toString(), texts(page).contains("5"));
    }

    @Test
    public void expiredCouponsTabStaysExpiredWhenTheWalletIsBuiltAgain() throws Exception {
        smsLogin(page, "13800000025");
        // Two passes: the second one checks the wallet as it is rebuilt after the pager dropped
        // it.
        for (int rebuilt = 0; rebuilt < 2; rebuilt++) {
            openTab(1);
            StandInSession.clickIn(page, "已失效");
            await(() -> texts(page).contains("暂无失效优惠券"));
            assertFalse(texts(page).contains("暂无可用优惠券"));
            // another tab takes the wallet's place in the pager; coming back builds it again
            openTab(3);
        }
    }

    @Test
    public void loginDialogRunsItsAfterLoginAction() throws Exception {
        // the start-up activity pop-ups stay behind; from-id 80: after login the VIP purchase popup opens
        PopManager.getInstance().clear();
        Class.forName(FRAGMENT_UTILS).getMethod("showLogin", LoginBundle.class).invoke(null, new LoginBundle(80, "测试"));
        idle(300);
        Fragment dialog = null;
        // The login dialog is found by its simple class name; the last match is kept.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("LoginDialog")) {
                dialog = f;
            }
        }
        View screen = dialog.getView();
        // tv_code is clicked before the phone and code are filled in on the dialog.
        screen.findViewById(R.id.tv_code).performClick();
        smsLogin(screen, "13800000024");
        // After login the dialog's action must open a dialog of class PayDialog, and the login
        // dialog must be gone from its fragment manager.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("PayDialog"));
        assertFalse(dialog.isAdded());
    }
}
