/*
 * Tests LoginPresenter against a StandInServer started for each test, through a RecordingView that
 * keeps what the presenter reports so tests can assert on its fields. setUp initializes storage,
 * the HTTP clients and the login and upload modules, and clears the token and login info so each
 * test starts signed out. It then attaches the view and calls initData. The presenter posts its
 * results to the main looper, so tests advance that looper's clock with await or idleFor before
 * asserting. tearDown stops QR polling, destroys the presenter and stops the server, in that
 * order.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.talvavel.TalvaVelManager;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginView;
import com.ximalaya.ting.android.car.carbusiness.module.upload.UploadModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.carbusiness.service.PlaybackInfo;
import com.ximalaya.ting.android.car.carbusiness.service.PlayerController;
import com.ximalaya.ting.android.car.carbusiness.service.XmPlayerControler;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * The login presenter the account tab, the login dialog and the forced login page share, against
 * the stand-in server: SMS code login, QR login confirmed by a phone, the user card it then
 * reports, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    private StandInServer server;
    private LoginPresenter presenter;
    /**
     * A new RecordingView comes with each test instance; setUp attaches it, and its fields are the
     * only place tests read the presenter's output.
     */
    private final RecordingView view = new RecordingView();

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        server = StandInServer.startForApp(0);
        ApiClient.getInstance().init(app, "car-dg-secret");
        CommonRequest.getInstance().init(app);
        LoginModule.getInstance().init(app);
        UploadModule.getInstance().init(app);
        // LoginModule and AccessTokenStore are singletons that keep state between tests, so
        // clearing both makes every test start signed out, which the isLogin assertions depend on.
        AccessTokenStore.getInstance().clearToken();
        LoginModule.getInstance().setLoginInfo(null);
        // setup() takes the activity through its start-up calls, giving getActivity and getContext
        // a live activity before the presenter is attached.
        view.activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new LoginPresenter();
        presenter.attachView(view);
        // the first-load hook: verify handler, first QR code, SMS countdown
        presenter.initData();
    }

    @After
    public void tearDown() {
        presenter.stopQrPolling();
        presenter.onDestroy();
        server.stop();
    }

    /** Runs the main looper (results are posted there) until done, moving the clock by step. */
    private static void await(BooleanSupplier done, Duration step) throws InterruptedException {
        // Each round moves the virtual clock by step and also sleeps 10 ms of real time, so
        // answers from the server's threads can arrive. With at most 500 rounds and a 10 ms step,
        // the wait is about 5 s of virtual time; a 1 s step allows 500 s.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a result that lands in the last
        // round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void smsCodeLoginShowsTheUserCard() throws Exception {
        String phone = "13800000011";
        // The check must also accept this seven-digit prefix, not only a full eleven-digit number.
        assertTrue(presenter.checkPhoneNumber("1380000"));
        presenter.sendSmsCode(phone);
        // RecordingView sets codeSent only in dismissDialog, so this waits for that call after the
        // code request.
        await(() -> view.codeSent, Duration.ofMillis(10));
        // the 60 s countdown runs on the code button
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The countdown text reaches the view through showVipResult with isSuccess false. After 2
        // s it should end in "s", and the assertion message shows the actual text.
        assertTrue(view.lastCountdown, view.lastCountdown.endsWith("s"));

        String code = server.smsCode(phone);
        // This always picks a code that differs from the real one: if the server sent "000000",
        // the test sends "111111", otherwise "000000".
        presenter.loginWithPassword(phone, code.equals("000000") ? "111111" : "000000");
        await(() -> view.loginResult != null, Duration.ofMillis(10));
        assertEquals(Boolean.FALSE, view.loginResult);
        assertFalse(LoginModule.getInstance().isLogin());

        // Resetting to null makes the next await wait for the second result instead of returning
        // at once on the stale FALSE.
        view.loginResult = null;
        presenter.loginWithPassword(phone, code);
        await(() -> view.loginResult != null, Duration.ofMillis(10));
        assertEquals(Boolean.TRUE, view.loginResult);
        assertTrue(LoginModule.getInstance().isLogin());
        // the login day goes up on a request of its own
        await(() -> server.loginDays(phone) == 1, Duration.ofMillis(10));

        // the account tab then shows the user card: name, VIP state, listen hours and login days
        presenter.checkTalvavelLogin();
        assertTrue(view.cardShown);
        assertEquals(LoginModule.getInstance().getLoginInfo().getNickname(), view.cardName);
        // Without this check, the equality above would also pass if both names were null.
        assertNotNull(view.cardName);
        assertFalse(view.cardVip);
        await(() -> view.listenLoginTime != null, Duration.ofMillis(10));
        // A first login gives a total of one login day, matching the server's loginDays count
        // awaited above.
        assertEquals(1, view.listenLoginTime.getAllLoginTime());

        presenter.logoutUser();
        // cardShown can only go back to false through another onQrLoginResult call with isSuccess
        // false, so logout must report one.
        assertFalse(view.cardShown);
        assertFalse(LoginModule.getInstance().isLogin());
        assertNull(LoginModule.getInstance().getLoginInfo());
    }

    @Test
    public void qrLoginAfterThePhoneConfirms() throws Exception {
        // initData already asked for the first QR code, and showCaptcha stores the response.
        await(() -> view.captcha != null, Duration.ofMillis(10));
        assertNotNull(view.captcha.getBitmap());

        presenter.startQrPolling();
        // not yet scanned: each 3 s poll is refused and polling goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Seven seconds cover the polls at 3 s and 6 s. Neither refused poll may call
        // onLoginResult.
        assertNull(view.loginResult);

        // The presenter's QR request leaves its id under "QR_CODE_ID". The test sends that id to
        // the server's confirm endpoint, as a phone would.
        String qrcodeId = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getString("QR_CODE_ID");
        try (InputStream in = new URL(server.origin() + "/oauth2/qrcode/confirm?qrcode_id=" + qrcodeId
                + "&mobile=13800000012").openStream()) {
            // The body is read through so the confirm request completes before polling resumes.
            in.readAllBytes();
        }
        // With a 1 s step, every three rounds pass one 3 s poll.
        await(() -> view.loginResult != null, Duration.ofSeconds(1));
        assertEquals(Boolean.TRUE, view.loginResult);
        assertTrue(LoginModule.getInstance().isLogin());
        // The uid saved in the token store, as a string, must match the login module's numeric
        // uid.
        assertEquals(AccessTokenStore.getInstance().getUid(), String.valueOf(LoginModule.getInstance().getUid()));
    }

    /** The login page goes away while the SMS countdown runs: the countdown ends quietly. */
    @Test
    public void smsCountdownEndsQuietlyAfterThePageIsGone() throws Exception {
        presenter.sendSmsCode("13800000014");
        await(() -> view.codeSent, Duration.ofMillis(10));
        // After detaching, 61 s passes the 60 s countdown's end. The test has no assertion, so it
        // passes only if nothing throws on the way.
        presenter.detachView(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    /** The login page is closed while its QR code is shown: a later phone confirmation logs no one in. */
    @Test
    public void qrPollingEndsWithThePage() throws Exception {
        await(() -> view.captcha != null, Duration.ofMillis(10));
        presenter.startQrPolling();
        // The presenter is destroyed right after polling starts, before the phone confirms.
        presenter.onDestroy();

        String qrcodeId = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getString("QR_CODE_ID");
        try (InputStream in = new URL(server.origin() + "/oauth2/qrcode/confirm?qrcode_id=" + qrcodeId
                + "&mobile=13800000015").openStream()) {
            in.readAllBytes();
        }
        // 100 rounds of 200 ms give 20 s of virtual time, enough for several 3 s polls, while the
        // sleeps let late answers land.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertFalse(LoginModule.getInstance().isLogin());
    }

    /** The car system hands the partner account to the remote service; the account tab reads it back. */
    @Test
    public void partnerAccountFromTheCarReachesTheAccountTab() throws Exception {
        XmPlayerControler service = Robolectric.buildService(XmPlayerControler.class).create().get();
        PlayerController binder = (PlayerController) service.onBind(new Intent());
        binder.playWithMeta("partner-1", "token-1", "7001", "refresh-1", false, 7, "params", "https://gw.example", 2);
        binder.reportEvent("partner-token", "/data/avatar.png", "13800000013");
        PlaybackInfo session = XmPlayerControler.getSessionInfo();
        // These assertions fix which playWithMeta argument each PlaybackInfo getter returns: the
        // fourth for getCoverUrl, the eighth for getCover and the sixth for getVolume.
        assertEquals("refresh-1", session.getCoverUrl());
        assertEquals("https://gw.example", session.getCover());
        assertEquals(7, session.getVolume());

        // signed in as the partner's account: the account tab shows the partner's phone and avatar
        AccessTokenStore.getInstance().saveToken("token-1", "refresh-1", 7200, "7001");
        TalvaVelManager.getInstance().init(view.activity);
        presenter.refreshData();
        // refreshData reports through onSmsLoginResult, recorded as success, message and login
        // mode. Here these are the phone and avatar given to reportEvent.
        assertEquals(List.of("true", "13800000013", "/data/avatar.png"), view.partner);
        AccessTokenStore.getInstance().saveToken("token-2", "refresh-2", 7200, "7002");
        presenter.refreshData();
        // Under uid 7002, which differs from 7001, the report is a failure with null message and
        // mode, each turned into "null" by String.valueOf.
        assertEquals(List.of("false", "null", "null"), view.partner);
    }

    /**
     * Keeps the last value of each callback the tests check and ignores the rest. Some callbacks
     * are reused as signals: dismissDialog marks the code as sent, failed showVipResult carries
     * the countdown text, and onSmsLoginResult carries the partner account.
     */
    private static class RecordingView implements LoginView {
        Activity activity;
        BitmapResponse captcha;
        boolean codeSent;
        /**
         * Starting at "" rather than null means an unset countdown fails the endsWith assertion
         * instead of throwing a NullPointerException.
         */
        String lastCountdown = "";
        /**
         * Boxed, so null can mean that no login result has come yet.
         */
        Boolean loginResult;
        boolean cardShown;
        String cardName;
        boolean cardVip;
        IOTUserListenLoginTime listenLoginTime;
        List<String> partner;
        final List<String> progress = new ArrayList<>();

        @Override
        public void showListenLoginTime(IOTUserListenLoginTime loginTime) {
            listenLoginTime = loginTime;
        }

        @Override
        public void showCaptcha(BitmapResponse response) {
            captcha = response;
        }

        @Override
        public void onLoginResult(boolean isSuccess, String message) {
            loginResult = isSuccess;
        }

        @Override
        public void onQrLoginResult(boolean isSuccess, String name, long vipDays, boolean isVip, String avatar) {
            cardShown = isSuccess;
            cardName = name;
            cardVip = isVip;
        }

        @Override
        public void onSmsLoginResult(boolean isSuccess, boolean isFirstLogin, String message, String loginMode) {
            partner = List.of(String.valueOf(isSuccess), String.valueOf(message), String.valueOf(loginMode));
        }

        @Override
        public void showActivities(IotCustomizedActivityBean[] activities) {
        }

        @Override
        public void showVipResult(boolean isSuccess, String message) {
            if (!isSuccess) {
                // Only failure messages are kept; successful VIP results leave the countdown text
                // unchanged.
                lastCountdown = message;
            }
        }

        @Override
        public void showToast(String message) {
        }

        @Override
        public void setLoading(boolean isShow) {
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void dismissDialog() {
            codeSent = true;
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void showNoContent() {
        }

        @Override
        public void showNetError() {
        }

        @Override
        public void showNormalContent() {
        }

        @Override
        public boolean canUpdateUi() {
            return true;
        }

        @Override
        public void showProgressDialog(String message) {
            progress.add(message);
        }

        @Override
        public void hideProgressDialog() {
        }

        @Override
        public Context getContext() {
            // This returns the same activity as getActivity, so both are null until setUp assigns
            // it.
            return activity;
        }
    }
}
