/*
 * Runs the app's own clients against StandInSession's in-process server, with a new session for
 * each test: ApiClient, AlbumCollectRepository, LoginManager's provider and the token refresh.
 * StandInSession.await turns each callback-based call into a returned value, either the result or
 * an ErrorResponse, so the tests check its type first. The tests cover paging of album tracks, SMS
 * login followed by subscribe and unsubscribe, a raw provider GET, and moving the server clock
 * forward to age out first the access token and then the refresh token.
 */
package com.ximalaya.ting.android.car.http;

import static com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectRepository;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.loginservice.LoginManager;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;
import com.ximalaya.ting.android.opensdk.login.request.RefreshTokenRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenStore;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own clients against the stand-in server (stubs/ stubserver), started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    /**
     * Started in setUp and stopped in tearDown, once for each test.
     */
    private StandInSession session;

    @Before
    public void setUp() throws Exception {
        session = StandInSession.start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void albumTracksPageTwo() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("track_base_url", ApiUrls.getAlbumTracksById(101));
        params.put("page", "2");
        params.put("count", "20");
        // await supplies an untyped callback; the double cast through ResponseCallback<?> gives it
        // the type loadTracks takes.
        Object result = await(cb -> ApiClient.getInstance().loadTracks(params, (ResponseCallback<CommonTrackList>) (ResponseCallback<?>) cb));
        assertTrue(String.valueOf(result), result instanceof CommonTrackList);
        CommonTrackList<Track> page = (CommonTrackList<Track>) result;
        // Page 2 with 20 tracks per page covers tracks 21 to 40 of album 101, which the ids show
        // as 101021 to 101040, that is album id times 1000 plus track number.
        assertEquals(20, page.getTracks().size());
        assertEquals(101021, page.getTracks().get(0).getDataId());
        assertEquals(101040, page.getTracks().get(19).getDataId());
        assertEquals("白夜追凶 第21集", page.getTracks().get(0).getTrackTitle());
    }

    /**
     * Returns whatever await produced: the album list, or an ErrorResponse once login is lost, as
     * the last test expects.
     */
    private Object subscribedAlbums() throws Exception {
        return await(cb -> new AlbumCollectRepository().getSubscribedAlbums(0, 200, (ResponseCallback<List<IOTAlbumFull>>) (ResponseCallback<?>) cb));
    }

    @Test
    public void smsLoginThenSubscribeAndList() throws Exception {
        // sendSmsCode returns the code the server issued, so the test can use it and also pick a
        // different code for the failing try.
        String code = session.sendSmsCode("13800000001");
        // One of the two fixed codes always differs from the real one, so this login must fail.
        Object wrong = StandInSession.smsLogin("13800000001", code.equals("111111") ? "222222" : "111111");
        assertTrue(String.valueOf(wrong), wrong instanceof ErrorResponse);

        Object login = StandInSession.smsLogin("13800000001", code);
        assertTrue(String.valueOf(login), login instanceof LoginResponse);
        assertTrue(((LoginResponse) login).getUid() > 0);

        AlbumCollectRepository albums = new AlbumCollectRepository();
        assertTrue(await(cb -> albums.subscribe(103, (ResponseCallback) cb)) instanceof com.ximalaya.ting.android.opensdk.model.PostResponse);
        assertTrue(await(cb -> albums.subscribe(104, (ResponseCallback) cb)) instanceof com.ximalaya.ting.android.opensdk.model.PostResponse);
        List<IOTAlbumFull> listed = (List<IOTAlbumFull>) subscribedAlbums();
        assertEquals(2, listed.size());
        // The latest subscription is listed first, 104 before 103, and listed albums report
        // themselves as subscribed.
        assertEquals(104, listed.get(0).getId());
        assertTrue(listed.get(1).isIsSubscribe());

        await(cb -> albums.unsubscribe(104, (ResponseCallback) cb));
        listed = (List<IOTAlbumFull>) subscribedAlbums();
        assertEquals(Collections.singletonList(103L), Collections.singletonList(listed.get(0).getId()));
        assertEquals(1, listed.size());
    }

    @Test
    public void theLoginSdksGetSendsItsParameters() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "client_credentials");
        params.put("device_id", "car-7");
        // Calls the provider's GET directly with the server origin and a parameter map; the answer
        // is raw text, checked only for an access_token field.
        String answer = LoginManager.getInstance().getProvider().get(session.server.origin() + "/oauth2/secure_access_token", params);
        assertTrue(answer, answer.contains("access_token"));
    }

    @Test
    public void expiredTokenIsRenewedThenLoginIsLost() throws Exception {
        RefreshTokenRequest.getInstance().registerTokenStateListener();
        StandInSession.smsLogin("13800000002", session.sendSmsCode("13800000002"));
        String firstToken = AccessTokenStore.getInstance().getAccessToken();

        // the access token ages out: the server answers 206, the client renews it with the refresh token
        session.server.advanceClock(3 * 3600_000L);
        // Three hours on, the listing still succeeds, but under a new token.
        assertTrue(subscribedAlbums() instanceof List);
        assertTrue(!firstToken.equals(AccessTokenStore.getInstance().getAccessToken()));

        // the refresh token ages out too: renewal fails and the client reports that a login is needed
        session.server.advanceClock(31 * 86_400_000L);
        Object lost = subscribedAlbums();
        assertTrue(String.valueOf(lost), lost instanceof ErrorResponse);
        assertEquals(1013, ((ErrorResponse) lost).getStatus());
    }
}
