package com.ximalaya.ting.android.car.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectRepository;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.loginservice.LoginCallback;
import com.ximalaya.ting.android.loginservice.LoginContext;
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.LoginManager;
import com.ximalaya.ting.android.loginservice.LoginRequest;
import com.ximalaya.ting.android.loginservice.SmsCodeResponse;
import com.ximalaya.ting.android.loginservice.http.HttpException;
import com.ximalaya.ting.android.loginservice.k.HttpProvider;
import com.ximalaya.ting.android.loginservice.k.LoginError;
import com.ximalaya.ting.android.loginservice.k.ResultCallback;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;
import com.ximalaya.ting.android.opensdk.login.request.BaseRequest;
import com.ximalaya.ting.android.opensdk.login.request.RefreshTokenRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubserver.StandInServer;

/**
 * The app's own clients against the stand-in server (stubs/ stubserver), started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        server = StandInServer.startForApp(0);
        ApiClient.getInstance().init(RuntimeEnvironment.getApplication(), "car-dg-secret");
        CommonRequest.getInstance().init(RuntimeEnvironment.getApplication());
        BaseRequest.init(RuntimeEnvironment.getApplication());
        AccessTokenStore.getInstance().clearToken();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the callback, running the main looper that results are posted to. */
    static <T> Object await(Consumer<ResponseCallback<T>> call) throws InterruptedException {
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
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    @Test
    public void albumTracksPageTwo() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("track_base_url", ApiUrls.getAlbumTracksById(101));
        params.put("page", "2");
        params.put("count", "20");
        Object result = await(cb -> ApiClient.getInstance().loadTracks(params, (ResponseCallback<CommonTrackList>) (ResponseCallback<?>) cb));
        assertTrue(String.valueOf(result), result instanceof CommonTrackList);
        CommonTrackList<Track> page = (CommonTrackList<Track>) result;
        assertEquals(20, page.getTracks().size());
        assertEquals(101021, page.getTracks().get(0).getDataId());
        assertEquals(101040, page.getTracks().get(19).getDataId());
        assertEquals("白夜追凶 第21集", page.getTracks().get(0).getTrackTitle());
    }

    /** The login SDK's HTTP calls, sent through ApiClient as the login module sends them. */
    private static final HttpProvider PASSPORT = new HttpProvider() {
        @Override
        public String get(String url, Map<String, String> params) throws HttpException {
            try {
                return ApiClient.getInstance().fetchText(url, params);
            } catch (Exception e) {
                throw new HttpException(100, e.getMessage());
            }
        }

        @Override
        public String post(String url, Map<String, String> params) throws HttpException {
            try {
                return ApiClient.getInstance().postJson(url, params);
            } catch (Exception e) {
                throw new HttpException(100, e.getMessage());
            }
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }
    };

    /** SMS sign-in with a code, then the car API's SSO exchange; the tokens are kept as after a login. Returns an error or a LoginResponse. */
    private Object smsLogin(String mobile, String code) throws Exception {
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
        Object login = await(cb -> AccountApi.ssoLogin(info.getToken(), info.getUid(), (ResponseCallback<LoginResponse>) (ResponseCallback<?>) cb));
        LoginResponse response = (LoginResponse) login;
        AccessTokenStore.getInstance().saveToken(response.getAccess_token(), response.getRefresh_token(),
                response.getExpires_in(), String.valueOf(response.getUid()));
        return response;
    }

    private String sendSmsCode(String mobile) throws Exception {
        LoginManager.getInstance().init(RuntimeEnvironment.getApplication(), PASSPORT);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sendType", "1");
        Object sent = await(cb -> LoginRequest.sendSmsCode(PASSPORT, params, new ResultCallback<SmsCodeResponse>() {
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

    private Object subscribedAlbums() throws Exception {
        return await(cb -> new AlbumCollectRepository().getSubscribedAlbums(0, 200, (ResponseCallback<List<IOTAlbumFull>>) (ResponseCallback<?>) cb));
    }

    @Test
    public void smsLoginThenSubscribeAndList() throws Exception {
        String code = sendSmsCode("13800000001");
        Object wrong = smsLogin("13800000001", code.equals("111111") ? "222222" : "111111");
        assertTrue(String.valueOf(wrong), wrong instanceof ErrorResponse);

        Object login = smsLogin("13800000001", code);
        assertTrue(String.valueOf(login), login instanceof LoginResponse);
        assertTrue(((LoginResponse) login).getUid() > 0);

        AlbumCollectRepository albums = new AlbumCollectRepository();
        assertTrue(await(cb -> albums.subscribe(103, (ResponseCallback) cb)) instanceof com.ximalaya.ting.android.opensdk.model.PostResponse);
        assertTrue(await(cb -> albums.subscribe(104, (ResponseCallback) cb)) instanceof com.ximalaya.ting.android.opensdk.model.PostResponse);
        List<IOTAlbumFull> listed = (List<IOTAlbumFull>) subscribedAlbums();
        assertEquals(2, listed.size());
        assertEquals(104, listed.get(0).getId());
        assertTrue(listed.get(1).isIsSubscribe());

        await(cb -> albums.unsubscribe(104, (ResponseCallback) cb));
        listed = (List<IOTAlbumFull>) subscribedAlbums();
        assertEquals(Collections.singletonList(103L), Collections.singletonList(listed.get(0).getId()));
        assertEquals(1, listed.size());
    }

    @Test
    public void expiredTokenIsRenewedThenLoginIsLost() throws Exception {
        RefreshTokenRequest.getInstance().registerTokenStateListener();
        smsLogin("13800000002", sendSmsCode("13800000002"));
        String firstToken = AccessTokenStore.getInstance().getAccessToken();

        // the access token ages out: the server answers 206, the client renews it with the refresh token
        server.advanceClock(3 * 3600_000L);
        assertTrue(subscribedAlbums() instanceof List);
        assertTrue(!firstToken.equals(AccessTokenStore.getInstance().getAccessToken()));

        // the refresh token ages out too: renewal fails and the client reports that a login is needed
        server.advanceClock(31 * 86_400_000L);
        Object lost = subscribedAlbums();
        assertTrue(String.valueOf(lost), lost instanceof ErrorResponse);
        assertEquals(1013, ((ErrorResponse) lost).getStatus());
    }
}
