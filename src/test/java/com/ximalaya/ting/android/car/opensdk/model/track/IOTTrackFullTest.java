/*
 * Checks values that IOTTrackFull derives. The badge type and the free-play answer come from the
 * paid, free, vip-free, authorized and vip-first flags. asTrack maps a Gson-parsed track into the
 * player's Track, with its play urls, sizes and album.
 */
package com.ximalaya.ting.android.car.opensdk.model.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IOTTrackFullTest {

    /**
     * Builds a track with only the pay flags set, in the order paid, free, vipFree, authorized,
     * vipFirstStatus.
     */
    private static IOTTrackFull track(boolean paid, boolean free, boolean vipFree, boolean authorized, int vipFirstStatus) {
        IOTTrackFull track = new IOTTrackFull();
        track.setPaid(paid);
        track.setFree(free);
        track.setVipFree(vipFree);
        track.setAuthorized(authorized);
        track.setVipFirstStatus(vipFirstStatus);
        return track;
    }

    @Test
    public void badgeAndFreePlayFollowThePayFlags() {
        // An unpaid track with vip-first status 1 is type 6 and cannot play free; with status 0
        // the same track is type 5 and can.
        assertEquals(6, track(false, false, false, false, 1).getType());
        assertFalse(track(false, false, false, false, 1).canFreePlay());
        assertEquals(5, track(false, false, false, false, 0).getType());
        assertTrue(track(false, false, false, false, 0).canFreePlay());
        // Paid but free gives type 2; paid and vip-free gives 1; paid alone gives 3, which plays
        // free only once authorized.
        assertEquals(2, track(true, true, false, false, 0).getType());
        assertTrue(track(true, true, false, false, 0).canFreePlay());
        assertEquals(1, track(true, false, true, false, 0).getType());
        assertEquals(3, track(true, false, false, false, 0).getType());
        assertFalse(track(true, false, false, false, 0).canFreePlay());
        assertTrue(track(true, false, false, true, 0).canFreePlay());
    }

    @Test
    public void asTrackCarriesWhatThePlayerNeeds() {
        IOTTrackFull iotTrack = new Gson().fromJson("{\"id\":7,\"title\":\"t\",\"duration\":90,\"paid\":true,"
                + "\"image\":{\"url\":\"u\"},\"album\":{\"id\":3,\"title\":\"a\",\"cover\":{\"large\":{\"url\":\"c\"}}},"
                + "\"playInfo\":{\"play64\":{\"url\":\"p64\",\"size\":5},\"play24M4a\":{\"url\":\"m4a\"}}}",
                IOTTrackFull.class);
        Track track = iotTrack.asTrack();
        assertEquals(7, track.getDataId());
        // paid set to true in the JSON makes the kind paid_track.
        assertEquals("paid_track", track.getKind());
        assertEquals("t", track.getTrackTitle());
        assertEquals(90, track.getDuration());
        assertEquals("u", track.getCoverUrlLarge());
        assertEquals("p64", track.getPlayUrl64());
        assertEquals(5, track.getPlaySize64());
        // play24M4a has a url but no size, so its size comes back as the string "0".
        assertEquals("0", track.getPlaySize24M4a());
        // The album id and the large cover url are taken from the nested album object.
        assertEquals(3, track.getAlbum().getAlbumId());
        assertEquals("c", track.getAlbum().getCoverUrlLarge());
    }
}
