package com.ximalaya.ting.android.car.carbusiness.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ximalaya.ting.android.car.business.module.home.purchase.StandInSession;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The remote-control service driven as the car drives it: bound, and called through its binder. */
@RunWith(RobolectricTestRunner.class)
public class XmPlayerControlerTest {
    private static final String CONTROLLER = "com.ximalaya.ting.android.car.carbusiness.service.IControler";
    private StandInSession session;
    private IBinder service;
    private final List<String> answers = new CopyOnWriteArrayList<>();

    /** The car's side of IDataCallback: records every answer. */
    private final Binder client = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.ximalaya.ting.android.car.carbusiness.service.IDataCallback");
            if (code == FIRST_CALL_TRANSACTION) {
                answers.add("ok " + data.readString() + " type " + data.readInt() + " #" + data.readLong());
            } else {
                answers.add("error " + data.readInt() + " " + data.readString() + " #" + data.readLong());
            }
            reply.writeNoException();
            return true;
        }
    };

    @Before
    public void bind() throws Exception {
        session = StandInSession.start();
        StandInSession.connectPlayer();
        service = Robolectric.setupService(XmPlayerControler.class).onBind(new Intent());
        call(PlayerController.TRANSACTION_registerCallback, p -> p.writeStrongBinder(client));
    }

    @After
    public void unbind() throws Exception {
        call(PlayerController.TRANSACTION_unregisterCallback, p -> p.writeStrongBinder(client));
        XmPlayerManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).stop();
        session.stop();
    }

    private void call(int code, Consumer<Parcel> args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(CONTROLLER);
        args.accept(data);
        service.transact(code, data, reply, 0);
        reply.readException();
        data.recycle();
        reply.recycle();
    }

    private String answer(long requestId) throws InterruptedException {
        StandInSession.waitUntil(() -> answers.stream().anyMatch(a -> a.endsWith("#" + requestId)), 10_000);
        return answers.stream().filter(a -> a.endsWith("#" + requestId)).findFirst().orElse("none");
    }

    /** Search and play, albums only (type 1): the first album found plays. */
    private XmPlayerManager searchAndPlay(long requestId) throws Exception {
        call(PlayerController.TRANSACTION_playAt, p -> {
            p.writeString("白夜追凶");
            p.writeInt(1);
            p.writeLong(requestId);
        });
        assertEquals("ok 白夜追凶 type 0 #" + requestId, answer(requestId));
        XmPlayerManager player = XmPlayerManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        StandInSession.waitUntil(() -> player.getCurrSound() instanceof Track, 5000);
        return player;
    }

    @Test
    public void searchPlaysTheAlbumThenNextPreviousModeAndDeviceIdAnswer() throws Exception {
        XmPlayerManager player = searchAndPlay(11);
        assertEquals(101, ((Track) player.getCurrSound()).getAlbum().getAlbumId());

        call(PlayerController.TRANSACTION_setPlayMode, p -> p.writeString(PlayMode.PLAY_MODEL_LIST.name()));
        StandInSession.runFor(100);
        assertEquals(PlayMode.PLAY_MODEL_LIST, player.getPlayMode());
        // A mode name the player does not know ("list loop" in lower case) leaves the mode as it was.
        call(PlayerController.TRANSACTION_setPlayMode, p -> p.writeString("play_model_list_loop"));
        StandInSession.runFor(100);
        assertEquals(PlayMode.PLAY_MODEL_LIST, player.getPlayMode());

        // Next (code 16) and previous (code 17) answer with their own types; at the start of a
        // plain list there is no previous one.
        long first = player.getCurrSound().getDataId();
        call(PlayerController.TRANSACTION_playById, p -> p.writeLong(12));
        assertEquals("ok play next success type 202 #12", answer(12));
        call(PlayerController.TRANSACTION_removeById, p -> p.writeLong(13));
        assertEquals("ok play previous success type 203 #13", answer(13));
        assertEquals(first, player.getCurrSound().getDataId());
        call(PlayerController.TRANSACTION_removeById, p -> p.writeLong(14));
        assertEquals("error -2 code:-2,msg:no previous one #14", answer(14));

        // An empty search word and a search with no result are refused.
        call(PlayerController.TRANSACTION_playAt, p -> {
            p.writeString("");
            p.writeInt(0);
            p.writeLong(15);
        });
        assertTrue(answer(15), answer(15).startsWith("error -1 "));

        // The device id (code 20) reaches the SDK's requests.
        call(PlayerController.TRANSACTION_setSource, p -> p.writeString("car-sn-0042"));
        assertEquals("car-sn-0042", CommonRequest.getInstance().getDeviceId());
    }

    @Test
    public void collectWhileSignedOutAnswersNeedLoginAndPlaysTheLoginPrompt() throws Exception {
        // the host's media player plays any sound it can open; the prompt opens from the assets
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        searchAndPlay(31);

        // Collect (code 10) with no one signed in: refused, and the login prompt sounds.
        call(PlayerController.TRANSACTION_setPlayOnReady, p -> {
            p.writeInt(1);
            p.writeLong(32);
        });
        assertEquals("error 0 code:0,msg:need login #32", answer(32));
        assertTrue(StandInSession.waitUntil(() -> XmPlayerService.getPlayerService().isMiniPlayerActive(), 5000));
    }

    private void voice(int code, String text, long requestId) throws RemoteException {
        call(code, p -> {
            p.writeString(text);
            p.writeLong(requestId);
        });
    }

    @Test
    public void voiceQueriesPlayTheAlbumOrRadioTheyName() throws Exception {
        XmPlayerManager player = XmPlayerManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // playMedia (code 11): the NLU service reads the text; an album it names plays.
        voice(PlayerController.TRANSACTION_playMedia, "我想听白夜追凶", 21);
        assertTrue(answer(21), answer(21).startsWith("ok ") && answer(21).endsWith(" type 108 #21"));
        StandInSession.waitUntil(() -> player.getCurrSound() instanceof Track, 5000);
        assertEquals(101, ((Track) player.getCurrSound()).getAlbum().getAlbumId());

        // A radio it names plays as a radio.
        voice(PlayerController.TRANSACTION_playMedia, "播放城市之声", 22);
        assertTrue(answer(22), answer(22).endsWith(" type 108 #22"));
        StandInSession.waitUntil(() -> "schedule".equals(player.getCurrSound().getKind()), 5000);
        assertEquals("schedule", player.getCurrSound().getKind());

        // queueAfter (code 22) lists the matches; seekTo (code 23) plays one of them.
        voice(PlayerController.TRANSACTION_queueAfter, "白夜追凶", 23);
        assertTrue(answer(23), answer(23).contains("\"kind\":\"album\"") && answer(23).endsWith(" type 109 #23"));
        call(PlayerController.TRANSACTION_seekTo, p -> {
            p.writeInt(0);
            p.writeLong(24);
        });
        assertTrue(answer(24), answer(24).endsWith(" type 110 #24"));
        call(PlayerController.TRANSACTION_seekTo, p -> {
            p.writeInt(5);
            p.writeLong(25);
        });
        assertEquals("error -1 code:-1,msg:index is out of range,size:1 #25", answer(25));

        // Text the service does not understand is refused (-2).
        voice(PlayerController.TRANSACTION_playMedia, "今天天气怎么样", 26);
        assertTrue(answer(26), answer(26).startsWith("error -2 "));
    }
}
