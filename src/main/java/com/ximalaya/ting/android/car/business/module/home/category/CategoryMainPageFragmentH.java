/*
 * Shows a category's main page in one grid of hot-word row, album cells and a "more" cell, which
 * the span and click code tell apart as item types 3, 1 and 2. showItems fills the grid and
 * showHotWords fills the hot words. The hot-word row holds its own RecyclerView, which
 * bindSubCategory binds to this fragment's hotWordsAdapter. Tapping a hot word marks it selected
 * and makes the presenter search by its name.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.model.CategoryMainPageMultiItem;
import com.ximalaya.ting.android.car.business.module.home.category.adapter.CategoryHotWordsAdapter;
import com.ximalaya.ting.android.car.business.module.home.category.adapter.CategoryItemAdapterVH;
import com.ximalaya.ting.android.car.business.module.home.category.content.HotWordView;
import com.ximalaya.ting.android.car.business.module.home.category.presenter.CategoryMainPagePresenter;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryHotWordItem;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A category's main page: a row of its hot words, up to 16 hot albums and a "more" cell that
 * opens the whole category. Tapping a hot word shows the albums of that word.
 */
public class CategoryMainPageFragmentH extends CommonCarFragment<CategoryMainPagePresenter> implements HotWordView {

    private CategoryItemAdapterVH adapter;
    /**
     * One adapter for the whole page life, so the hot-word row keeps its data and selection when
     * its view is bound again.
     */
    private CategoryHotWordsAdapter<IotCategoryHotWordItem> hotWordsAdapter;

    /**
     * The id is stored as an int under "id", where CategoryMainPagePresenter reads it.
     */
    public static CategoryMainPageFragmentH newInstance(String title, long id) {
        Bundle args = new Bundle();
        args.putString("title", title);
        // The id is narrowed to int here and widened back to long when the "more" cell opens
        // CategoryHostFragmentH.
        args.putInt("id", (int) id);
        CategoryMainPageFragmentH fragment = new CategoryMainPageFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        setPageTitle(bundle.getString("title"));
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_category_main_page;
    }

    @Override
    protected CategoryMainPagePresenter createPresenter() {
        return new CategoryMainPagePresenter();
    }

    /**
     * Landscape shows two rows that scroll sideways, the hot words and "more" taking a whole
     * column; portrait shows one column.
     */
    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        if (ScreenUtils.isLandscape()) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        }
        // The adapter is handed this fragment, which exposes bindSubCategory for the hot-word row.
        adapter = new CategoryItemAdapterVH(new ArrayList<>(), this);
        // An album cell (type 1) takes one span and every other type the full span count. In
        // landscape the count is 2 on a horizontal grid, so the hot words and "more" fill both
        // rows of a column. In portrait the count is 1, so every item takes one row.
        adapter.setSpanSizeLookup((gridLayoutManager, position) ->
                adapter.getData().get(position).getItemType() == 1 ? 1 : gridLayoutManager.getSpanCount());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            CategoryMainPageMultiItem item = adapter.getData().get(position);
            // Types other than 1 and 2, such as the hot-word row, do nothing on a tap.
            if (item.getItemType() == 1) {
                IOTAlbumPay album = item.getAlbumPay();
                FragmentUtils.showAlbumOfCategory(album.getId(), album.getPlaySource());
            } else if (item.getItemType() == 2) {
                // More opens the full category as a plain one, not the boutique variant, under the
                // same title.
                FragmentUtils.pushFragment(CategoryHostFragmentH.newInstance(String.valueOf(getPageTitle()),
                        getArguments().getInt("id"), false));
            }
        });

        hotWordsAdapter = new CategoryHotWordsAdapter<>(new ArrayList<>());
        hotWordsAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            IotCategoryHotWordItem hotWord = hotWordsAdapter.getData().get(position);
            // Selection goes by hot-word id; the full refresh redraws both the old and the new
            // selected cell.
            hotWordsAdapter.setSelectedId(hotWord.getId());
            hotWordsAdapter.notifyDataSetChanged();
            getPresenter().searchHotWords(hotWord.getName());
        });
    }

    public void showItems(List<CategoryMainPageMultiItem> items) {
        // The content view is shown before the data is set, also for an empty list.
        showNormalContent();
        adapter.setNewData(items);
    }

    public void showHotWords(List<IotCategoryHotWordItem> hotWords) {
        hotWordsAdapter.setNewData(hotWords);
    }

    /**
     * Binds the hot-word row (item type 3) to the page's hot-word list.
     */
    public void bindSubCategory(BaseViewHolder helper) {
        RecyclerView hotWordList = helper.getView(R.id.rv_hot_words);
        // A recycled row already attached to this adapter keeps its layout manager and scroll
        // position; only a row not yet attached is set up.
        if (hotWordList.getAdapter() != hotWordsAdapter) {
            // The row runs across the page's scroll direction: vertical inside a landscape column,
            // horizontal across a portrait row.
            hotWordList.setLayoutManager(new LinearLayoutManager(getContext(),
                    ScreenUtils.isLandscape() ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
            hotWordList.setAdapter(hotWordsAdapter);
        }
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder titleBuilder = new TitleBuilder();
        titleBuilder.setMainTitle("首页");
        titleBuilder.appendSubtitle("分类");
        titleBuilder.appendSubtitle(getPageTitle());
        return titleBuilder.build();
    }
}
