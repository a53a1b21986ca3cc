/*
 * Abstract presenter over an AlbumDetailView, built on ConfigFiles. Subclasses supply the album
 * id, accept tracks with a sort value, load the next page, refresh, and return presale info.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

import com.ximalaya.ting.android.car.opensdk.model.pay.IOTAlbumPresaleInfoV2;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public abstract class AlbumPresenter extends ConfigFiles<AlbumDetailView> {

    public abstract void setAlbumId(long albumId);

    public abstract void setTracks(List<IOTTrackFull> tracks, int sort);

    public abstract void loadNextPage();

    public abstract long getAlbumId();

    public abstract IOTAlbumPresaleInfoV2 getPresaleInfo();

    public abstract void refresh();
}
