/*
 * View contract for the album detail screen. On top of the list callbacks inherited from
 * AlbumView, it receives the track count, the playing track id, album info, title, price, cover,
 * author, tag, discount, intro and notice, each through its own call.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

public interface AlbumDetailView extends AlbumView {

    void showTrackCount(int totalPages);

    void showPlayingTrack(long playerId);

    void showAlbumInfo(IOTAlbumFull albumInfo);

    void showTitle(String albumTitle);

    void showPriceInfo(String originPrice, String discountPrice, String priceTitle, String albumVipPrice);

    void showCover(String albumCoverUrl);

    void showAuthor(String anchorNickName);

    void showTag(String elegantTitle);

    void showDiscount(boolean hasDiscount);

    void showDescription(String albumIntro);

    void showNotice(String albumNotice);
}
