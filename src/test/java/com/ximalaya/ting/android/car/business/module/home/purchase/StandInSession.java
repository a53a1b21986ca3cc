package com.ximalaya.ting.android.car.business.module.home.purchase;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.start.AppStartRun;
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.LoginCallback;
import com.ximalaya.ting.android.loginservice.LoginContext;
import com.ximalaya.ting.android.loginservice.LoginManager;
import com.ximalaya.ting.android.loginservice.LoginRequest;
import com.ximalaya.ting.android.loginservice.SmsCodeResponse;
import com.ximalaya.ting.android.loginservice.k.LoginError;
import com.ximalaya.ting.android.loginservice.k.ResultCallback;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;
import com.ximalaya.ting.android.opensdk.login.request.BaseRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StandInServer;

/**
 * The stand-in server started for the app, a user signed in by SMS as on the login page, and the
 * waits that pay, subscription and history tests share.
 */
public final class StandInSession {
    public final StandInServer server;

    private StandInSession(StandInServer server) {
        this.server = server;
    }

    public static StandInSession start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        StandInServer server = StandInServer.startForApp(0);
        ApiClient.getInstance().init(app, "car-dg-secret");
        CommonRequest.getInstance().init(app);
        BaseRequest.init(app);
        AccessTokenStore.getInstance().clearToken();
        // the login module outlives a test: no one is signed in at the start of the next. init
        // reads the stored login back on a background task, so that record goes first
        PreferenceFactory.getStore("ting_car_user_data").putString(LoginModule.loginResultKey, "");
        LoginModule.getInstance().init(app);
        LoginModule.getInstance().setLoginInfo(null);
        ShadowLog.clear();
        return new StandInSession(server);
    }

    public void stop() {
        AccessTokenStore.getInstance().clearToken();
        LoginModule.getInstance().setLoginInfo(null);
        server.stop();
    }

    /** SMS code login, the car API's SSO exchange, then the login module's profile load. */
    public void signIn(String mobile) throws Exception {
        Object login = smsLogin(mobile, sendSmsCode(mobile));
        assertTrue(String.valueOf(login), login instanceof LoginResponse);
        LoginResponse response = (LoginResponse) login;
        await(cb -> LoginModule.getInstance().login(response.getAccess_token(), null, false,
                (ResponseCallback<Boolean>) (ResponseCallback<?>) cb));
    }

    /** Asks the passport for an SMS code to mobile; returns the code the server sent. */
    public String sendSmsCode(String mobile) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sendType", "1");
        Object sent = await(cb -> LoginRequest.sendSmsCode(LoginManager.getInstance().getProvider(), params,
                new ResultCallback<SmsCodeResponse>() {
                    @Override
                    public void onSuccess(SmsCodeResponse model) {
                        cb.onSuccess(model);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        cb.onError(new ErrorResponse(errorCode, msg));
                    }
                }));
        assertTrue(String.valueOf(sent), sent instanceof SmsCodeResponse);
        return server.smsCode(mobile);
    }

    /**
     * SMS sign-in with a code, then the car API's SSO exchange; the tokens are kept as after a
     * login. Returns an error or a LoginResponse.
     */
    public static Object smsLogin(String mobile, String code) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object signedIn = await(cb -> LoginManager.getInstance().login(activity, mobile, code, new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoModelNew info, LoginContext context) {
                cb.onSuccess(info);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(LoginError error) {
                cb.onError(new ErrorResponse(-1, error.getMessage()));
            }
        }));
        if (!(signedIn instanceof LoginInfoModelNew)) {
            return signedIn;
        }
        LoginInfoModelNew info = (LoginInfoModelNew) signedIn;
        LoginResponse response = (LoginResponse) await(cb -> AccountApi.ssoLogin(info.getToken(), info.getUid(),
                (ResponseCallback<LoginResponse>) (ResponseCallback<?>) cb));
        AccessTokenStore.getInstance().saveToken(response.getAccess_token(), response.getRefresh_token(),
                response.getExpires_in(), String.valueOf(response.getUid()));
        return response;
    }

    /** Waits for a callback's answer (its value, or the ErrorResponse), running the main looper. */
    public static <T> Object await(Consumer<ResponseCallback<T>> call) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new ResponseCallback<T>() {
            @Override
            public void onSuccess(T t) {
                result.set(t == null ? "null" : t);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                result.set(errorResponse);
            }
        });
        waitUntil(() -> result.get() != null, 10_000);
        assertNotNull("no answer", result.get());
        return result.get();
    }

    /** Runs the main looper (and its clock) until the condition holds or realMs pass. */
    public static boolean waitUntil(BooleanSupplier condition, long realMs) throws InterruptedException {
        for (long waited = 0; waited < realMs; waited += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Lets the main looper's clock run on by ms, answering requests on the way. */
    public static void runFor(long ms) throws InterruptedException {
        for (long run = 0; run < ms; run += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The order number of the last order the app placed, from its "order" trace (metaId 17542). */
    public static String lastOrderNo() {
        String orderNo = null;
        Pattern pattern = Pattern.compile("orderId=([^,}]+)");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("XmTrace");
        for (ShadowLog.LogItem item : logs) {
            Matcher matcher = pattern.matcher(item.msg);
            if (item.msg.startsWith("order ") && item.msg.contains("metaId=17542") && matcher.find()) {
                orderNo = matcher.group(1);
            }
        }
        return orderNo;
    }

    /** Connects the player to its service as the app's start does. */
    public static XmPlayerManager connectPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        XmPlayerManager manager = XmPlayerManager.getInstance(app);
        if (!manager.isConnected()) {
            XmPlayerService service = Robolectric.setupService(XmPlayerService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, XmPlayerService.class), service.onBind(null));
            manager.init(false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return manager;
    }

    /** The app's own Application.onCreate on the test's application, then the home screen. */
    public static FragmentActivity openHome() throws Exception {
        AppStartRun.runApplication();
        connectPlayer();
        Class<? extends Activity> main = Class.forName("com.ximalaya.ting.android.car.business.module.home.MainActivity")
                .asSubclass(Activity.class);
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(main, new Intent()).setup().get();
        runFor(1000);
        return home;
    }

    /** The texts of the shown text views under view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first shown view with that id under view, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown text view showing exactly that text under view, or null. */
    public static TextView withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the text's list row, or the nearest view round it that listens for clicks. */
    public static void clickIn(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no \"" + text + "\" shown", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
