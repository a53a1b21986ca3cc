/*
 * Shows the all-categories page as three titled groups, each a grid of sub-category buttons, and
 * opens a category host page when a button is tapped. The presenter delivers the categories to
 * showCategories, which keeps them so onConfigurationChanged can redraw the grids with the new
 * orientation's layout and column counts. Each tap also sends a trace event with the button's
 * position and category id.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.home.category.adapter.CategoryBtnAdapter;
import com.ximalaya.ting.android.car.business.module.home.category.content.CategoryTagsPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.content.CategoryTagsView;
import com.ximalaya.ting.android.car.business.module.home.category.presenter.CategoryAllPresenter;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryALLItem;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryAllSubItem;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类所有频道
 */
public class CategoryAllItemFragmentH extends CommonCarFragment implements CategoryTagsView {
    /**
     * The last list passed to showCategories that had at least 3 entries; null until then.
     */
    private List<IotCategoryALLItem> items;

    /**
     * Binds one RecyclerView to a vertical grid with the given column count and a fresh adapter
     * over datas; a tap opens the item at the tapped position.
     */
    private void initCategoryList(int id, int column, DividerItemDecoration divider, List<IotCategoryAllSubItem> datas) {
        RecyclerView recyclerView = (RecyclerView) findViewById(id);
        recyclerView.addItemDecoration(divider);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), column, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        CategoryBtnAdapter adapter = new CategoryBtnAdapter(new ArrayList());
        adapter.setNewData(datas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> openCategory((IotCategoryAllSubItem) adapter.getData().get(i), i));
    }

    /**
     * Pushes the host page for this sub-category, then sends a trace event tagged with the main
     * page, the two radio subpages, the list item, the tapped position and the category id.
     */
    private void openCategory(IotCategoryAllSubItem item, int position) {
        FragmentUtils.pushFragment(CategoryHostFragmentH.newInstance(item.getTitle(), item.getId(), false));
        TraceBuilder builder = TraceManager.newBuilder();
        builder.setPage("mainPage");
        builder.setSubPages(new String[]{"mainRadioPage", "mainRadioAllPage"});
        builder.setItem("listItem");
        builder.put("position", position);
        builder.put("categoryId", item.getId());
        builder.send();
    }

    public static CategoryAllItemFragmentH newInstance() {
        Bundle args = new Bundle();
        CategoryAllItemFragmentH fragment = new CategoryAllItemFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        // The layout is chosen by the orientation at the time the view is built.
        return ScreenUtils.isLandscape() ? R.layout.layout_category_all_channel_h : R.layout.layout_category_all_channel_v;
    }

    /**
     * Needs at least three categories. Fewer shows the no-content state and keeps the earlier
     * list, and a longer list uses only indices 0 to 2. The first group always gets 3 columns, and
     * the other two get 2 in landscape and 3 in portrait, so in landscape a group of 5 buttons
     * fills 3 rows.
     */
    public void showCategories(List<IotCategoryALLItem> categories) {
        if (categories.size() < 3) {
            showNoContent();
            return;
        }
        this.items = categories;
        showNormalContent();
        ((TextView) findViewById(R.id.title_1)).setText(categories.get(0).getTitle());
        ((TextView) findViewById(R.id.title_2)).setText(categories.get(1).getTitle());
        ((TextView) findViewById(R.id.title_3)).setText(categories.get(2).getTitle());
        // Every item gets the same margin on all four sides, taken from the size_4px dimension;
        // one divider instance is shared by all three lists.
        DividerItemDecoration divider = new DividerItemDecoration(AppContext.getContext(), RecyclerView.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = (int) AppContext.getResources().getDimension(R.dimen.size_4px);
                outRect.left = outRect.bottom;
                outRect.right = outRect.bottom;
                outRect.top = outRect.bottom;
            }
        };
        Drawable drawable = AppContext.getResources().getDrawable(R.drawable.bg_grid_divider);
        divider.setDrawable(drawable);
        initCategoryList(R.id.driver_list, 3, divider, categories.get(0).getItems());
        if (ScreenUtils.isLandscape()) {
            initCategoryList(R.id.local_list, 2, divider, categories.get(1).getItems());
            initCategoryList(R.id.word_list, 2, divider, categories.get(2).getItems());

        } else {
            initCategoryList(R.id.local_list, 3, divider, categories.get(1).getItems());
            initCategoryList(R.id.word_list, 3, divider, categories.get(2).getItems());
        }
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    /**
     * Redraws from the stored list after rotation so the column counts follow the new orientation;
     * with no stored list there is nothing to redraw.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.items == null || this.items.size() < 3) {
            return;
        }
        showCategories(this.items);
    }

    @Override
    protected CategoryTagsPresenter createPresenter() {
        return new CategoryAllPresenter();
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder titleBuilder = new TitleBuilder();
        titleBuilder.setMainTitle("首页");
        titleBuilder.appendSubtitle("分类");
        titleBuilder.appendSubtitle("全部");
        return titleBuilder.build();
    }
}
