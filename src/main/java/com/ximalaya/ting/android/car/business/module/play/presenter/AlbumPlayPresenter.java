/*
 * Drives the track list dialog from the player's current track. start and reload resolve the album
 * id from that track, then either fetch the album detail and page its tracks or rebuild the list
 * from the player's queue. The dialog must be set through setCallback before start, refreshUi,
 * toggleSort or any loader runs, because those paths call it without a null check. Once
 * registerListeners runs, player state, sound-switch and play-mode events reach the dialog, and
 * unregisterListeners removes the same instances. albumId, album and pageIndex are shared by every
 * load and sort path.
 */
package com.ximalaya.ting.android.car.business.module.play.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayBasePresenter;
import com.ximalaya.ting.android.car.business.module.play.dialog.PlayTrackListDialog;
import com.ximalaya.ting.android.car.business.module.play.repository.AlbumRepository;
import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.network.ModelConverter;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.manager.PlayerStateTracker;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the track list dialog, with two modes chosen by PlayTools.hasAlbumParams(). Album
 * mode pages tracks from the server in the stored sort order. Otherwise it shows the player's
 * current play list.
 */
public class AlbumPlayPresenter extends PlayBasePresenter {

    /**
     * Created on first use by getRepository; nothing else reads this field directly.
     */
    private AlbumRepository repository;
    /**
     * Album detail from the last successful loadAlbumDetail, null until then; its isIsRecordsDesc
     * flag decides whether the shown sort indicator is the stored flag or its inverse.
     */
    private IOTAlbumFull album;
    /**
     * -1 means no album has been resolved yet, and loadTrackPage then does nothing; the stored
     * sort flag is keyed by this id.
     */
    private long albumId = -1;
    /**
     * Zero-based number of the next album page to request; it advances after each non-empty page
     * and is reset to 0 by toggleSort and loadPlaylist.
     */
    private int pageIndex;
    private PlayTrackListDialog view;

    /**
     * 设置播放模式监听
     */
    private PlayerModule.PlayerListener playModeListener = new PlayerModule.PlayerListener() {
        @Override
        public void onIdle() {

        }

        // Mirrors play-mode changes onto the dialog, including those switchPlayMode broadcasts
        // through PlayerModule; it is skipped while no dialog is set.
        @Override
        public void onPlayModeChanged(PlayMode playMode) {
            if (getView() != null) {
                getView().setPlayMode(playMode);
            }
        }
    };

    /**
     * Registered as both the ads and the player status listener, so both kinds of event redraw the
     * list.
     */
    private PlayerStateTracker statusListener = new PlayerStateTracker() {
        @Override
        public void onStateChanged(int i) {
            super.onStateChanged(i);
            refreshView();
        }

        @Override
        public void onSoundSwitch(final PlayableModel oldModel, final PlayableModel newModel) {
            super.onSoundSwitch(oldModel, newModel);
            refreshView();
            // Redraws first, then compares the dialog's list with the player queue, which may
            // trigger a full reload in queue mode.
            checkPlaylistChange();
        }

    };

    private PlayTrackListDialog getView() {
        return view;
    }

    public void start() {
        loadPlayingAlbum();
    }

    /**
     * Reapplies play mode and, in album mode, the sort indicator without fetching anything; for
     * example, a stored ascending flag of true on an album whose records are descending gives
     * setOrder(false).
     */
    public void refreshUi() {
        getView().setPlayMode(
                XmPlayerManager.getInstance(AppContext.getContext()).getPlayMode());
        if (PlayTools.hasAlbumParams()) {
            getView().showNotOneKeyGroup();
            boolean isSortAsc = getRepository().isSortAsc(albumId);
            if (album != null
                    && album.isIsRecordsDesc()) {
                getView().setOrder(!isSortAsc);
            } else {
                getView().setOrder(isSortAsc);
            }
        }
        getView().notifyDataChanged();
    }

    public void registerListeners() {
        XmPlayerManager.getInstance(AppContext.getContext()).addAdsStatusListener(statusListener);
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(statusListener);
        PlayerModule.getInstance().addListener(playModeListener);
    }

    public void unregisterListeners() {
        XmPlayerManager.getInstance(AppContext.getContext()).removeAdsStatusListener(statusListener);
        XmPlayerManager.getInstance(AppContext.getContext()).removePlayerStatusListener(statusListener);
        PlayerModule.getInstance().removeListener(playModeListener);
    }

    public void reload() {
        loadPlayingAlbum();
    }

    /**
     * Toggles between random and list order; any other mode, such as a loop mode, moves to list.
     */
    public void switchPlayMode() {
        PlayMode newPlayMode;
        PlayMode playMode = XmPlayerManager.getInstance(AppContext.getContext()).getPlayMode();

        if (playMode == PlayMode.PLAY_MODEL_RANDOM) {
            newPlayMode = PlayMode.PLAY_MODEL_LIST;
        } else if (playMode == PlayMode.PLAY_MODEL_LIST) {
            newPlayMode = PlayMode.PLAY_MODEL_RANDOM;
        } else {
            newPlayMode = PlayMode.PLAY_MODEL_LIST;
        }

        // The player is updated before the broadcast, so listeners that read the player's mode see
        // the new value.
        XmPlayerManager.getInstance(AppContext.getContext()).setPlayMode(newPlayMode);
        PlayerModule.getInstance().notifyPlayModeChanged(newPlayMode);
    }

    /**
     * Builds the repository through createRepository on first call, so a subclass can supply its
     * own.
     */
    private AlbumRepository getRepository() {
        if (repository == null) {
            repository = createRepository();
        }
        return repository;
    }

    public AlbumRepository createRepository() {
        return new AlbumRepository();
    }

    /**
     * Reads the current track and stores its album id before choosing a mode, so every later sort
     * or page call uses that id.
     */
    private void loadPlayingAlbum() {
        Track currentModel = XmPlayerManager.getInstance(AppContext.getContext())
                .getCurrTrack();
        // With no current track or no album, a load failure is shown and albumId keeps its earlier
        // value.
        if (currentModel == null || currentModel.getAlbum() == null) {
            getView().showLoadMoreFail();
            return;
        }

        albumId = currentModel.getAlbum().getAlbumId();
        if (PlayTools.hasAlbumParams()) {
            getRepository().loadAlbumDetail(albumId,
                    new ResponseCallback<IOTAlbumFull>() {
                        @Override
                        public void onSuccess(IOTAlbumFull albumFull) {
                            // The dialog may have been cleared while the request was in flight;
                            // the result is then dropped.
                            if (ObjectUtils.isEmpty(getView())) {
                                return;
                            }
                            if (albumFull == null) {
                                getView().showNetError();
                                return;
                            }
                            album = albumFull;

                            getView().setPlayMode(
                                    XmPlayerManager.getInstance(AppContext.getContext())
                                            .getPlayMode());
                            getView().showNotOneKeyGroup();
                            boolean isSortAsc = getRepository()
                                    .isSortAsc(albumId);

                            // Same inversion as refreshUi: descending albums show the opposite of
                            // the stored flag.
                            if (album.isIsRecordsDesc()) {
                                getView().setOrder(!isSortAsc);
                            } else {
                                getView().setOrder(isSortAsc);
                            }

                            // Tracks are requested only after album is stored, because
                            // loadTrackPage reads album.isIsRecordsDesc when a page arrives.
                            loadTrackPage();
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            if (ObjectUtils.isEmpty(getView())) {
                                return;
                            }
                            getView().showNetError();
                        }
                    });
        } else {
            getView().showPlaylistTitle();
            List<Track> playerTracks = XmPlayerManager.getInstance(AppContext
                    .getContext()).getPlayList();
            // Live segments are shown straight from the player's list with no request; in every
            // other case the queue's ids are sent to the server.
            if (PlayTools.isLiveSegmentType()) {
                if (ObjectUtils.isNotEmpty(playerTracks)) {
                    getView().showTracks(
                            IotDataUtils.toIotTrackFulls(playerTracks),
                            playerTracks.size(), false);
                    int currentIndex = PlayTools.getCurrentIndex();
                    // Guards the scroll against an index outside the list, for example -1 when
                    // nothing is current.
                    if (currentIndex >= 0 && currentIndex < playerTracks.size()) {
                        getView().scrollToPosition(PlayTools.getCurrentIndex());
                    }
                }
            } else {
                loadPlaylist(toTrackIds(playerTracks));
            }
        }
    }

    /**
     * Requests page pageIndex of the album in the stored sort order, passes items, total and the
     * album's descending flag to showTracks, then advances pageIndex so the next call fetches the
     * following page.
     */
    private void loadTrackPage() {
        if (albumId == -1) {
            return;
        }
        if (getView().hasTrackData()) {
            getView().showLoading();
        }
        getRepository().loadTrackPage(albumId, pageIndex,
                getRepository().isSortAsc(albumId),
                new ResponseCallback<IOTPage<IOTTrackFull>>() {

                    @Override
                    public void onSuccess(
                            IOTPage<IOTTrackFull> apiDataIOTPage) {
                        // A null or empty page shows no content and leaves pageIndex unchanged, so
                        // a retry asks for the same page.
                        if (ObjectUtils.isNotEmpty(apiDataIOTPage)) {
                            getView().showTracks(apiDataIOTPage.getItems(),
                                    apiDataIOTPage.getTotal(),
                                    album.isIsRecordsDesc());
                            pageIndex++;
                        } else {
                            getView().showNoContent();
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        // Restores normal content first so the failure notice is not hidden behind
                        // a loading state.
                        getView().showNormalContent();
                        getView().showLoadMoreFail();
                    }
                });
    }

    /**
     * 检测列表变化并更新
     */
    private void checkPlaylistChange() {
        // Runs only in queue mode; album mode lists come from the server and do not follow the
        // player queue.
        if (PlayTools.hasAlbumParams()) {
            return;
        }

        if (getView() == null) {
            return;
        }

        List<IOTTrackFull> ioTTrackFulls
                = getView().getTrackList();
        List<Track> playerTracks = PlayTools.getPlayList();

        // An empty queue never reloads. An empty dialog with a non-empty queue reloads. When both
        // have tracks, a size mismatch reloads, otherwise ids are compared by position: dialog
        // [1,2,3] against queue [1,3,2] differs at index 1, reloads once and stops.
        if (ioTTrackFulls == null || ioTTrackFulls.isEmpty()) {
            if (playerTracks == null || playerTracks.isEmpty()) {
                // do nothing
            } else {
                loadPlayingAlbum();
            }
        } else {
            if (playerTracks == null || playerTracks.isEmpty()) {
                // do nothing
            } else {
                // 对比每个节目的id，相同则不更新、不同则更新
                if (ioTTrackFulls.size() == playerTracks.size()) {
                    for (int i = 0; i < ioTTrackFulls.size(); i++) {
                        IOTTrackFull ioTTrackFull = ioTTrackFulls.get(i);
                        PlayableModel playerTrack = playerTracks.get(i);
                        // Null entries on either side are skipped and never count as a difference.
                        if (ioTTrackFull != null && playerTrack != null) {
                            if (ioTTrackFull.getId() != playerTrack.getDataId()) {
                                loadPlayingAlbum();
                                break;
                            }
                        }
                    }
                } else {
                    loadPlayingAlbum();
                }
            }
        }
    }

    /**
     * Redraws the existing list without reloading, and does nothing while no dialog is set.
     */
    private synchronized void refreshView() {
        if (getView() == null) {
            return;
        }
        getView().notifyDataChanged();
    }

    /**
     * Flips the stored sort flag, broadcasts it, updates the indicator and reloads from the first
     * page, then asks the player to reverse its page order and broadcasts idle; it returns with no
     * change when the dialog reports track data.
     */
    public void toggleSort() {
        if (getView().hasTrackData()) {
            return;
        }

        // Resets paging so the reload starts at the first page of the new order.
        pageIndex = 0;
        boolean isSortAsc = !getRepository().isSortAsc(albumId);
        getRepository().setSortAsc(albumId, isSortAsc);

        AlbumSortStatusModule.getInstance().notifyStatusChanged(albumId, isSortAsc);

        if (album != null && album.isIsRecordsDesc()) {
            getView().setOrder(!isSortAsc);
        } else {
            getView().setOrder(isSortAsc);
        }
        loadTrackPage();

        if (PlayTools.hasAlbumParams()) {
            // Read after setSortAsc, so this is the new order: a list that was ascending gives
            // false here and sends "desc".
            final String sort = getRepository().isSortAsc(albumId)
                    ? "asc"
                    : "desc";
            // Double-brace initialisation builds an anonymous HashMap subclass holding the single
            // sort entry.
            PlayTools.reversePageOrder(new HashMap<String, String>() {
                {
                    put("sort", sort);
                }
            });
        } else {
            PlayTools.reversePageOrder(null);
        }

        PlayerModule.getInstance().notifyIdle();
    }

    /**
     * Fetches the queue's tracks by id in one request; an empty id list shows no content and ends
     * load-more with no request at all.
     */
    private void loadPlaylist(List<String> playListIds) {
        if (getView().hasTrackData()) {
            getView().showLoading();
        }
        if (ObjectUtils.isEmpty(playListIds)) {
            getView().showNoContent();
            getView().setLoadMoreEnd();
            return;
        }

        // Resets paging, since a queue list arrives whole and is not paged.
        pageIndex = 0;
        getRepository().loadTracksByIds(playListIds,
                new ResponseCallback<List<IOTTrackFull>>() {
                    @Override
                    public void onSuccess(List<IOTTrackFull> list) {
                        if (ObjectUtils.isNotEmpty(list)) {
                            getView().showTracks(list, list.size(), false);
                            int currentIndex = PlayTools.getCurrentIndex();
                            if (currentIndex >= 0 && currentIndex < list.size()) {
                                getView().scrollToPosition(PlayTools.getCurrentIndex());
                            }
                            // The whole queue came in one response, so load-more is marked
                            // finished.
                            getView().setLoadMoreEnd();
                        } else {
                            getView().showNoContent();
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        getView().showNormalContent();
                        getView().showLoadMoreFail();
                    }
                });
    }

    /**
     * Converts each track's data id to a string; a null or empty list gives an empty list, which
     * loadPlaylist treats as no content.
     */
    private List<String> toTrackIds(List<Track> tracks) {
        List<String> ids = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(tracks)) {
            for (Track track : tracks) {
                ids.add(String.valueOf(track.getDataId()));
            }
        }
        return ids;
    }

    /**
     * In queue mode it only moves the player to position in its current list. In album mode it
     * rebuilds the player's params for the page holding position and replays the shown tracks from
     * there.
     */
    public void cachePlaylist(List<IOTTrackFull> ioTTracks, int position) {

        if (!PlayTools.hasAlbumParams()) {
            PlayTools.playIndex(position);
            return;
        }

        Map<String, String> map = XmPlayerManager
                .getInstance(AppContext.getContext()).getParams();
        // If the player has no params, the list is played with null params and no page entries.
        if (map != null) {
            // Pages are treated as 20 tracks: position 45 gives page 2, so "page" is "3" and
            // "pre_page" is "2".
            int page = position / 20;
            map.put("page", String.valueOf(page + 1));
            map.put("pre_page", String.valueOf(page));
            map.put("local_is_asc", String.valueOf(getRepository()
                    .isSortAsc(albumId)));
        }

        CommonTrackList<Track> commonTrackList = new CommonTrackList<>();
        commonTrackList.setParams(map);
        commonTrackList.setTracks(ModelConverter.toTracks(ioTTracks));

        PlayTools.playCommonTrackList(
                AppContext.getContext(),
                commonTrackList,
                position);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Must be called before start, refreshUi, toggleSort or any loader, since they use the dialog
     * without checking it.
     */
    public void setCallback(PlayTrackListDialog dialog) {
        view = dialog;
    }
}
