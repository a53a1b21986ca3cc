/*
 * Loads a paged rank list of tracks, albums or announcers and hands it to the rank view.
 * restoreState reads the rank id and type from the saved Bundle. initData shows loading, resets
 * the shared offset to 0 and fetches the first page, while refresh(boolean) fetches at whatever
 * offset is current. Each loader asks the model for 20 items, moves offset on from the returned
 * page, turns items into RankMultiItem rows through buildRankItems and reports an empty page as
 * the end. rankType and rankId default to 0, and type 0 matches no case, so nothing loads until
 * they are set.
 */
package com.ximalaya.ting.android.car.business.module.home.rank.presenter;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.model.RankMultiItem;
import com.ximalaya.ting.android.car.business.module.home.rank.contract.RankDataSource;
import com.ximalaya.ting.android.car.business.module.home.rank.contract.RankPresenter;
import com.ximalaya.ting.android.car.business.module.home.rank.model.RankDataSourceImpl;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.ArrayList;
import java.util.List;

public class RankPresenterImpl extends RankPresenter {
    /**
     * Start offset of the next request. Each successful load writes it, and the error handlers
     * read it to tell a first-page failure from a load-more failure.
     */
    protected int offset = 0;
    protected int rankId;
    /**
     * 1 selects tracks, 2 albums and 3 announcers; any other value makes refresh and initData
     * fetch nothing.
     */
    protected int rankType;

    @Override
    public void refresh(boolean isRefresh) {
        switch (rankType) {
            case 1:
                loadTrackRank(String.valueOf(rankId), isRefresh);
                break;
            case 2:
                loadAlbumRank(String.valueOf(rankId), isRefresh);
                break;
            case 3:
                loadAnnouncerRank(String.valueOf(rankId), isRefresh);
                break;
        }
    }

    public <T> void loadTrackRank(String key, final boolean isRefresh) {
        // Requests 20 items starting at offset; isRefresh is only passed through to the view.
        getModel().fetchTrackRank(key, offset, 20, new ResponseCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> data) {
                // The next offset is the page's own offset plus the page size. A response with
                // offset 0 moves it to 20, and the following page with offset 20 moves it to 40.
                offset = data.getOffset() + 20;
                List<IOTTrackFull> resultList = data.getItems();
                if (null != getView()) {
                    List<RankMultiItem> list = buildRankItems(1, data.getItems(), null, null);
                    // An empty page is taken as the end of the rank; the view gets the built rows
                    // together with the refresh flag.
                    getView().showRankItems(list, isRefresh, resultList.size() == 0);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() != null) {
                    // A positive offset means at least one page has loaded since offset was last
                    // reset. The failure is then shown as a load-more error rather than the
                    // network error state.
                    if (offset > 0) {
                        getView().showLoadMoreError();
                    } else {
                        getView().showNetError();
                    }
                }
            }
        });
    }

    @Override
    public void restoreState(Bundle savedState) {
        // Bundle.getInt returns 0 for a missing key, which leaves a rank type that loads nothing.
        rankId = savedState.getInt("rank_id");
        rankType = savedState.getInt("rank_type");
    }

    public void loadAlbumRank(String key, final boolean isRefresh) {
        getModel().fetchAlbumRank(key, offset, 20, new ResponseCallback<IOTPage<IOTAlbumFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumFull> data) {
                // Same offset step as the track loader: returned page offset plus 20.
                offset = data.getOffset() + 20;
                List<IOTAlbumFull> resultList = data.getItems();
                if (null != getView()) {
                    List<RankMultiItem> list = buildRankItems(2, null, data.getItems(), null);
                    getView().showRankItems(list, isRefresh, resultList.size() == 0);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() != null) {
                    if (offset > 0) {
                        getView().showLoadMoreError();
                    } else {
                        getView().showNetError();
                    }
                }
            }
        });
    }

    @Override
    public RankDataSource createModel() {
        return new RankDataSourceImpl();
    }

    @Override
    public void initData() {
        // Loading is shown before the request. offset is reset so the first page starts at 0, and
        // a failure there maps to showNetError.
        getView().showLoading();
        offset = 0;
        switch (rankType) {
            case 1:
                loadTrackRank(String.valueOf(rankId), true);
                break;
            case 2:
                loadAlbumRank(String.valueOf(rankId), true);
                break;
            case 3:
                loadAnnouncerRank(String.valueOf(rankId), true);
                break;
        }
    }

    /**
     * Wraps each item of the list that matches type in a RankMultiItem tagged with that type. The
     * other two lists are not read and may be null, as the loaders pass them. An unknown type
     * yields an empty list.
     */
    private List<RankMultiItem> buildRankItems(int type, List<IOTTrackFull> trackList, List<IOTAlbumFull> albumList, List<IOTAnnouncer> announcerList) {
        List<RankMultiItem> itemList = new ArrayList<>();
        switch (type) {
            case 1:
                // track entries are not added to the list
                for (IOTTrackFull model : trackList) {
                }
                break;
            case 2:
                for (IOTAlbumFull model : albumList) {
                    // Album rows carry the model in the third constructor slot; announcer rows
                    // carry it in the fourth.
                    itemList.add(new RankMultiItem(2, null, model, null));
                }
                break;
            case 3:
                for (IOTAnnouncer model : announcerList) {
                    itemList.add(new RankMultiItem(3, null, null, model));
                }
                break;
        }
        return itemList;
    }

    public void loadAnnouncerRank(String key, final boolean isRefresh) {
        getModel().fetchAnnouncerRank(key, offset, 20, new ResponseCallback<IOTPage<IOTAnnouncer>>() {
            @Override
            public void onSuccess(IOTPage<IOTAnnouncer> data) {
                // Announcer pages advance offset the same way: returned offset plus 20.
                offset = data.getOffset() + 20;
                List<IOTAnnouncer> resultList = data.getItems();
                if (null != getView()) {
                    List<RankMultiItem> list = buildRankItems(3, null, null, data.getItems());
                    getView().showRankItems(list, isRefresh, resultList.size() == 0);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() != null) {
                    if (offset > 0) {
                        getView().showLoadMoreError();
                    } else {
                        getView().showNetError();
                    }
                }

            }
        });
    }
}
