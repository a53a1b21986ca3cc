/*
 * Checks that an album parsed from JSON with Gson survives being put into a Bundle, written to a
 * Parcel and read back. Its id, title, track count, nested cover url, announcer nickname and
 * boolean flag must all come through.
 */
package com.ximalaya.ting.android.car.opensdk.model.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IOTAlbumFullTest {

    @Test
    public void anAlbumCrossesAParcelWhole() {
        IOTAlbumFull album = new Gson().fromJson("{\"id\":9,\"title\":\"a\",\"include_track_count\":12,"
                + "\"cover\":{\"middle\":{\"url\":\"m\"}},\"announcer\":{\"nickname\":\"n\"},\"isRecordsDesc\":true}",
                IOTAlbumFull.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_key_album", album);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinds to the start of the parcel; without this the read would begin at the end of the
        // written data.
        parcel.setDataPosition(0);
        // Passes the album's class loader so the bundle can rebuild the IOTAlbumFull instance.
        Bundle read = parcel.readBundle(IOTAlbumFull.class.getClassLoader());
        IOTAlbumFull copy = read.getParcelable("bundle_key_album");
        assertEquals(9, copy.getId());
        assertEquals("a", copy.getTitle());
        assertEquals(12, copy.getIncludeTrackCount());
        assertEquals("m", copy.getCover().getMiddle().getUrl());
        assertEquals("n", copy.getAnnouncer().getNickname());
        assertTrue(copy.isIsRecordsDesc());
        parcel.recycle();
    }
}
