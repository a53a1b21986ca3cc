package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;

import java.util.List;

/**
 * Reply of a lookup of albums by ids.
 */
public class BatchAlbumList {

    @SerializedName("albums")
    private List<IOTAlbum> albums;

    public List<IOTAlbum> getAlbums() {
        return albums;
    }
}
