package com.ximalaya.ting.android.car.business.module.album.contract;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.mvp.presenter.LifecycleComponent;
import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

import java.util.List;

/**
 * Base of the album page presenter: what the album page asks of its presenter. The arguments are
 * read when the state is restored, the first load is a reload, and the model comes from
 * createRepository.
 */
public abstract class ConfigFiles<V extends AlbumDetailView> extends LifecyclePresenter<V, AlbumModel> {

    /**
     * The lifecycle components of this presenter (the same list as lifecycleComponents).
     */
    protected List<LifecycleComponent> listeners = lifecycleComponents;

    public abstract AlbumModel createRepository();

    @Override
    public AlbumModel createModel() {
        return createRepository();
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        readArguments(bundle);
    }

    @Override
    public void initData() {
        if (isLoadable()) {
            reload();
        }
    }

    /**
     * Id of the track playing now, -1 when none.
     */
    public abstract long getPlayingDataId();

    /**
     * Number of track pages loaded.
     */
    public abstract int getPageIndex();

    public abstract void toggleSort();

    public abstract void openAnnouncer();

    /**
     * Opens the albums similar to this one.
     */
    public abstract void showDetail();

    public abstract void reload();

    public abstract String getIntro();

    /**
     * Loads the next page of tracks; forward shows a progress dialog meanwhile.
     */
    public abstract void loadTracks(boolean forward);

    public abstract void readArguments(Bundle bundle);

    public abstract void toggleSubscribe(FragmentManager fragmentManager);

    /**
     * The quick page selector.
     */
    public abstract void showSortDialog(Activity activity);

    public abstract boolean isLoadable();
}
