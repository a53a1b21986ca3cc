/*
 * Holds one album's state for a QuickSelectionDialog and flips the stored sort order for that
 * album. setState must run before toggleSort, or the flag is read and written under album id -1.
 * setView must run first as well, because toggleSort dereferences the view. A toggle writes the
 * new order to the store, tells AlbumSortStatusModule about it, and then updates the dialog.
 */
package com.ximalaya.ting.android.car.business.module.album.presenter;

import com.ximalaya.ting.android.car.business.module.album.contract.AlbumBase;
import com.ximalaya.ting.android.car.business.module.album.model.AlbumSortRepository;
import com.ximalaya.ting.android.car.business.module.album.dialog.QuickSelectionDialog;
import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusModule;

public class AlbumSortPresenter extends AlbumBase {

    /**
     * The -1 defaults mark a presenter that setState has not filled yet.
     */
    private long albumId = -1;
    private long offset = -1;
    private int index = -1;
    private boolean recordsDesc = false;
    private boolean ascending;
    private AlbumSortRepository sortRepository = new AlbumSortRepository();
    private QuickSelectionDialog view;

    public void setView(QuickSelectionDialog view) {
        this.view = view;
    }

    public long getOffset() {
        return offset;
    }

    public boolean isRecordsDesc() {
        return recordsDesc;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void toggleSort() {
        // The new stored order is the inverse of the current one.
        boolean temp = !sortRepository.isAscending(albumId);
        // Read before the write at the next step, so it uses the old stored value. Example: stored
        // true and recordsDesc true give true; stored true and recordsDesc false give false.
        boolean result = recordsDesc ? sortRepository.isAscending(albumId) : !sortRepository.isAscending(albumId);
        sortRepository.setAscending(albumId, temp);
        // Listeners get the new stored value, not the value shown in the dialog.
        AlbumSortStatusModule.getInstance().notifyStatusChanged(albumId, temp);
        // The dialog shows the new stored order when recordsDesc is false and its inverse when
        // recordsDesc is true.
        view.setOrder(result);
    }

    public void setState(long albumId, int index, long offset, boolean ascending, boolean recordsDesc) {
        this.albumId = albumId;
        this.index = index;
        this.offset = offset;
        this.ascending = ascending;
        this.recordsDesc = recordsDesc;
    }

    public int getIndex() {
        return index;
    }
}
