/*
 * Base of the category album tabs: a paged album list that AlbumPresenter updates through
 * showAlbums, showEmpty and onLoadMoreFailed. setupRecycler builds the layout, a fresh
 * CommonAlbumAdapter holding the rows already loaded, the click listener and the load-more hook.
 * It runs in initUi and again on every configuration change. A tap is packed into a
 * CommonAlbumListTask for AspectManager's aroundItemClick, and handleItemClick holds the code that
 * opens the album.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.common.adapter.CommonAlbumAdapter;
import com.ximalaya.ting.android.car.business.module.home.category.content.AlbumPagePresenter;
import com.ximalaya.ting.android.car.business.module.home.category.content.AlbumPageView;
import com.ximalaya.ting.android.car.business.module.home.category.presenter.AlbumPresenter;
import com.ximalaya.ting.android.car.common.widget.decoration.AlbumItemDecoration;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

import aspect.AspectManager;

/**
 * A paged album list served by AlbumPresenter: two columns in landscape, one in portrait, 20
 * albums a page with load-more. The arguments carry what the presenter reads: the model type,
 * the id, the hot word, the sort ("calc"), the search word and the meta attribute. A tap opens
 * the album page.
 */
public abstract class CommonAlbumListFragmentH extends CommonCarFragment<AlbumPagePresenter> implements AlbumPageView {

    /**
     * Argument keys shared with the tab builders and the presenter; changing one breaks pages
     * built with the old key.
     */
    public static final String BUNDLE_KEY_MODEL_TYPE = "bundle_key_category_model_type";
    public static final String BUNDLE_KEY_BUNDLE_ID = "bundle_key_category_bundle_id";
    public static final String BUNDLE_KEY_HOT_WORDS = "bundle_key_category_bundle_hot_words";
    public static final String BUNDLE_KEY_CALC = "calc";
    public static final String BUNDLE_KEY_SEARCH_WORD = "bundle_key_search_word";
    public static final String BUNDLE_KEY_META_ATTRIBUTE = "bundle_key_album_meta_attribute";

    private RecyclerView albumList;
    protected CommonAlbumAdapter adapter;
    /**
     * A single decoration instance, so removing it before adding keeps it from being attached
     * twice across rotations.
     */
    private AlbumItemDecoration decoration = new AlbumItemDecoration();

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_category_album_list;
    }

    @Override
    protected AlbumPagePresenter createPresenter() {
        return new AlbumPresenter();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        albumList = findViewById(R.id.list_albums);
        RecyclerViewTuner.tuneRecyclerView(this, albumList);
        setupRecycler();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupRecycler();
    }

    /**
     * Runs again on rotation: the rows are kept, the column count follows the orientation.
     */
    private void setupRecycler() {
        // The old adapter's rows are carried over, so a rotation does not reload the list; the
        // first call starts with an empty list.
        List<IOTAlbumFull> oldData = adapter != null ? adapter.getData() : new ArrayList<>();
        if (ScreenUtils.isLandscape()) {
            albumList.setLayoutManager(new GridLayoutManager(getCActivity(), 2));
            // Removed first because setupRecycler runs again on rotation and the decoration may
            // already be attached.
            albumList.removeItemDecoration(decoration);
            albumList.addItemDecoration(decoration);
        } else {
            // Portrait drops the decoration before switching to one column.
            albumList.removeItemDecoration(decoration);
            albumList.setLayoutManager(new GridLayoutManager(getCActivity(), 1));
        }
        adapter = new CommonAlbumAdapter(oldData);
        adapter.bindToRecyclerView(albumList);
        adapter.setOnItemClickListener(new ItemClickListener(this));
        // Reaching the end asks the presenter for more, passing false and null.
        adapter.setOnLoadMoreListener(() -> getPresenter().loadAlbums(false, null), albumList);
    }

    /**
     * refresh replaces the rows, otherwise the page is appended; isEnd is true when the page came
     * back empty.
     */
    @Override
    public void showAlbums(List albums, boolean refresh, boolean isEnd) {
        // An empty first page shows the empty view and leaves the load-more state untouched.
        if (refresh && albums.isEmpty()) {
            showEmpty();
            return;
        }
        showNormalContent();
        // Example: a refresh with 20 albums replaces the rows. A later page of 20 is appended,
        // giving 40. A following empty page appends nothing and ends load-more.
        if (refresh) {
            adapter.setNewData(albums);
        } else {
            adapter.addData(albums);
        }
        // Completion comes first so the footer leaves its loading state; loadMoreEnd then stops
        // further requests.
        adapter.loadMoreComplete();
        if (isEnd) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showEmpty() {
        showNoContent();
    }

    @Override
    public void onLoadMoreFailed() {
        // Marks the pending load-more as failed in the adapter's footer.
        adapter.loadMoreFail();
    }

    static class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {
        /**
         * Built once in the static initializer and shared by every listener instance.
         */
        private static JoinPoint.StaticPart itemClickJoinPoint = null;

        final CommonAlbumListFragmentH fragment;

        static {
            ajc$preClinit();
        }

        ItemClickListener(CommonAlbumListFragmentH fragment) {
            this.fragment = fragment;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("CommonAlbumListFragmentH.java", ItemClickListener.class);
            // Describes onItemClick as a public method execution, with its declaring type,
            // parameter types and names and a void return.
            itemClickJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onItemClick", "com.ximalaya.ting.android.car.business.module.home.category.CommonAlbumListFragmentH$ItemClickListener",
                            "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "",
                            "void"), 0);
        }

        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            JoinPoint joinPoint = Factory.makeJP(itemClickJoinPoint, this, this,
                    new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
            // The listener, adapter, view, boxed position and join point go to AspectManager's
            // aroundItemClick inside a CommonAlbumListTask.
            AspectManager.aspectOf().aroundItemClick(new CommonAlbumListTask(
                    new Object[]{this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint}).linkClosureAndJoinPoint(69648));
        }

        static final void handleItemClick(ItemClickListener listener, BaseQuickAdapter baseQuickAdapter, View view, int i,
                                          JoinPoint joinPoint) {
            List<IOTAlbumFull> albums = listener.fragment.adapter.getData();
            // A stale or negative position, such as one from before the rows were replaced, is
            // ignored.
            if (i < 0 || i >= albums.size()) {
                return;
            }
            IOTAlbumFull album = albums.get(i);
            // The album's play source goes to the album page with its id.
            FragmentUtils.showAlbumOfCategory(album.getId(), album.getPlaySource());
        }
    }
}
