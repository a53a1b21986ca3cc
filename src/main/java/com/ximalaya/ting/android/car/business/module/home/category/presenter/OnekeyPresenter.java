/*
 * Drives the one-key category list: loading it, keeping its display order, and playing or toggling
 * a category when it is tapped. The order is a list of category ids shared through the
 * CategoryCache singleton. Tapping a category moves its id to the front, and the list is re-sorted
 * by that order when a refresh event arrives after a tap. On first show, cached items are reused
 * if present, and otherwise the list is fetched from CategoryOneKeyDataSource. Player state
 * changes are passed to the view so it can update the playing indicator.
 */
package com.ximalaya.ting.android.car.business.module.home.category.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryOnekeyFragmentH;
import com.ximalaya.ting.android.car.business.module.home.category.cache.CategoryCache;
import com.ximalaya.ting.android.car.business.module.home.category.content.PagedPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryOneKeyDataSource;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerStatusListener;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnekeyPresenter
    extends PagedPresenter<CategoryOnekeyFragmentH, CategoryOneKeyDataSource> {

    /**
     * Process-wide singleton holding the sorted ids, the item list and a loaded flag. Copies are
     * stored into it, so sorting onekeyList in place does not change the cached lists.
     */
    private CategoryCache                  cache;
    /**
     * Category ids in display order. Items are sorted by their index in this list. An id that is
     * not in it gets index -1 and so sorts first: with order [7,3], ids [3,9,7] become [9,3,7].
     * Collections.sort is stable, so unknown ids keep their relative order.
     */
    private List<Integer>                  sortOrder;
    /**
     * Any player state change asks the view to redraw its play indicators. It is registered
     * through lifecycleComponents in the constructor.
     */
    private PlayerStatusListener playListener = new PlayerStatusListener() {
        @Override
        public void onStateChanged(PlayableModel playingModel, PlayableModel newModel) {
            getView().notifyPlayStateChanged();
        }
    };
    private List<IotCategoryOneKey> onekeyList;

    public OnekeyPresenter() {
        cache = CategoryCache.getInstance();
        sortOrder = new ArrayList<>();
        lifecycleComponents.add(playListener);
    }

    /**
     * Uses the cached items without a network call. With no saved order, the current item order
     * becomes the order and is saved. Otherwise the items are sorted by the saved order. Either
     * way a copy goes to the cache and the list goes to the view.
     */
    private void clearReferences() {
        if (cache.getSortedIds().size() == 0) {
            for (IotCategoryOneKey onekeyCategory : onekeyList) {
                sortOrder.add(onekeyCategory.getId());
            }
            cache.setSortedIds(new ArrayList<>(sortOrder));
        } else {
            StringBuilder builder = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            for (IotCategoryOneKey onekeyCategory : onekeyList) {
                builder.append(onekeyCategory.getId());
                builder.append(",");
            }
            Collections.sort(onekeyList,
                (o1, o2) -> Integer.compare(sortOrder.indexOf(o1.getId()),
                    sortOrder.indexOf(o2.getId())));
            for (IotCategoryOneKey onekeyCategory : onekeyList) {
                sb2.append(onekeyCategory.getId());
                sb2.append(",");
            }
        }
        cache.setOneKeyItems(new ArrayList<>(onekeyList));
        getView().setOneKeyList(onekeyList);
    }

    /**
     * On success the list either sets the order, when no order exists yet, or is sorted by the
     * existing one. A copy is then cached and the list is sent to the view. On failure the screen
     * shows a network error.
     */
    private void loadCategories() {
        CategoryOneKeyDataSource categoryOneKeyDataSource = getModel();
        DataCallback<List<IotCategoryOneKey>> callback = new DataCallback<List<IotCategoryOneKey>>() {
            @Override
            public void onSuccess(List<IotCategoryOneKey> iotCategoryOneKeys) {
                onekeyList = iotCategoryOneKeys;
                if (sortOrder.size() == 0) {
                    for (IotCategoryOneKey onekeyCategory : iotCategoryOneKeys) {
                        sortOrder.add(onekeyCategory.getId());
                    }
                    cache.setSortedIds(new ArrayList<>(sortOrder));
                } else {
                    Collections.sort(onekeyList,
                        (o1, o2) -> Integer.compare(sortOrder.indexOf(o1.getId()),
                            sortOrder.indexOf(o2.getId())));
                }
                // iotCategoryOneKeys is the same list object as onekeyList, so the sort above is
                // already applied to what gets cached.
                cache.setOneKeyItems(new ArrayList<>(iotCategoryOneKeys));
                getView().setOneKeyList(onekeyList);
            }

            @Override
            public void onError(ErrorResponse response) {
                getView().showNetError();
            }
        };
        callback.bind(this);
        categoryOneKeyDataSource
            .fetchOneKeyList(callback.toResponseCallback());
    }

    /**
     * Posts an event object that only this class can create. Any subscriber registered with the
     * default EventBus then runs clearSavedState on the main thread.
     */
    public static void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshEvent());
    }

    @Override
    public void initData() {
        // Starts from copies of the cached order and items, so later in-place sorts and edits do
        // not write back into the cache lists.
        getView().showLoading();
        sortOrder = new ArrayList<>(cache.getSortedIds());
        onekeyList = new ArrayList<>(cache.getOneKeyItems());
        StringBuilder builder = new StringBuilder();
        for (Integer id : sortOrder) {
            builder.append(id);
            builder.append(",");
        }
        // Cached items skip the network entirely. An empty cache falls back to fetching the list.
        if (onekeyList.size() > 0) {
            clearReferences();
        } else {
            loadCategories();
        }
    }

    @Override
    public void clearSavedState() {
        if (getView() == null || !getView().canUpdateUi()) {
            return;
        }
        if (onekeyList != null && cache.isLoaded()) {
            Collections.sort(onekeyList,
                (o1, o2) -> Integer.compare(sortOrder.indexOf(o1.getId()),
                    sortOrder.indexOf(o2.getId())));
            getView().setOneKeyList(onekeyList);
            cache.setLoaded(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryOnekeyRefreshListEvent(RefreshEvent event) {
        clearSavedState();
    }

    @Override
    public CategoryOneKeyDataSource createModel() {
        return new CategoryOneKeyDataSource();
    }

    @Override
    public void loadPage(int id) {
        // Sets the flag first, so the next refresh event re-sorts the list even when this tap only
        // pauses or resumes playback.
        cache.setLoaded(true);
        // Tapping the category that is playing pauses it, and tapping the paused one resumes it.
        // Neither case fetches tracks or changes the order.
        if (PlayStateModule.getInstance().isOneKeyCategoryPlaying(id)) {
            PlayTools.pause();
            return;
        } else if (PlayStateModule.getInstance().isOneKeyCategoryPaused(id)) {
            PlayTools.play();
            return;
        }
        getView().showProgressDialog("正在获取听单信息...");
        CategoryOneKeyDataSource categoryOneKeyDataSource = getModel();
        DataCallback<List<IOTTrackFull>> callback = new DataCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> iotTrackFulls) {
                getView().hideProgressDialog();
                // An empty track list hides the dialog and does nothing else: nothing plays and
                // the order is left unchanged.
                if (iotTrackFulls.size() == 0) {
                    return;
                }

                // Starts playback at the first track, index 0.
                PlayTools.playCategoryTracks(context, id, iotTrackFulls, 0);
                // the played item moves to the front of the order
                sortOrder.remove(Integer.valueOf(id));
                sortOrder.add(0, id);
                // The new order is saved right away, but the visible list is re-sorted only later,
                // in clearSavedState.
                cache.setSortedIds(new ArrayList<>(sortOrder));
            }

            @Override
            public void onError(ErrorResponse response) {
                getView().hideProgressDialog();
                // Any failure hides the dialog and shows a toast. The list and the order stay as
                // they were.
                ToastUtil.showToast("服务器开小差了，请稍后再试");
            }
        };
        callback.bind(this);
        categoryOneKeyDataSource
            .fetchHistoryTracks(id, callback.toResponseCallback());
    }

    private static class RefreshEvent{}
}
