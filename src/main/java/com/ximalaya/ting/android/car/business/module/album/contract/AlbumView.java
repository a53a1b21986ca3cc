/*
 * View contract shared by album screens, covering track pages, album lists, visibility of the sort
 * control, and the empty, error, subscribed, unsubscribed and end-of-list states.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public interface AlbumView extends CarStatusListener {

    /**
     * Besides the page and its order, two flags tell the view whether a next page exists and
     * whether the user may open it.
     */
    void showTracks(IOTPage<IOTTrackFull> albumPage, boolean isAscOrder, boolean hasPermissionToNextPage, boolean hasNextPage);

    void showAlbums(List<IOTAlbumFull> albums, boolean hasNextPage);

    void showSortOrder(boolean show);

    void showEmpty();

    void showUnsubscribed();

    void showError();

    void showSubscribed();

    void showLoadMoreEnd();
}
