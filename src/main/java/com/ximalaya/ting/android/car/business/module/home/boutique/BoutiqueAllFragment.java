/*
 * Shows every boutique category of one tab, grouped into up to three titled grids. newInstance
 * packs the tab id and type into the arguments. The TabDetailPresenterImpl made by createPresenter
 * delivers grouped categories through showCategories, which binds each group's name to a title
 * view and its categories to a grid RecyclerView. The last delivered list is kept in a field so
 * onConfigurationChanged can rebind it, and tapping a category pushes a CategoryHostFragmentH for
 * it.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.home.boutique.adapter.BoutiqueCategoryAdapter;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.TabCategoryView;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.TabDetailPresenter;
import com.ximalaya.ting.android.car.business.module.home.boutique.tab.TabDetailPresenterImpl;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryHostFragmentH;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTAggCategory;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueCategory;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

public class BoutiqueAllFragment extends CommonCarFragment<TabDetailPresenter> implements TabCategoryView {

    /**
     * Last non-empty list passed to showCategories; it stays null until one arrives and is what
     * onConfigurationChanged rebinds.
     */
    private List<IOTAggCategory> categories;

    public static BoutiqueAllFragment newInstance(IOTBoutiqueTab tab) {
        Bundle bundle = new Bundle();
        BoutiqueAllFragment fragment = new BoutiqueAllFragment();
        fragment.setArguments(bundle);

        bundle.putInt("bundle_tab_id", tab.getId());
        bundle.putInt("bundle_tab_type", tab.getType());
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        // Landscape and portrait use different layouts, and each must contain the title and list
        // views that showCategories looks up for the groups it binds.
        if (ScreenUtils.isLandscape()) {
            return R.layout.layout_boutique_all_channel_h;
        }
        return R.layout.layout_category_all_channel_v;
    }

    @Override
    public void showCategories(List<IOTAggCategory> aggCategories) {
        // Null or empty input shows the empty state and leaves any earlier list in the field
        // untouched.
        if (ObjectUtils.isEmpty(aggCategories)) {
            showNoContent();
            return;
        }

        categories = aggCategories;

        showNormalContent();
        int size = aggCategories.size();
        // One decoration instance is shared by every grid bound below. It gives each cell the
        // size_4px dimension on all sides and draws bg_grid_divider as its divider.
        DividerItemDecoration spaceItemDecoration = new DividerItemDecoration(
                AppContext.getContext(), DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 四周使用相同的间距
                outRect.bottom = (int) AppContext.getResources().getDimension(R.dimen.size_4px);
                outRect.left = outRect.bottom;
                outRect.right = outRect.left;
                outRect.top = outRect.left;
            }
        };
        spaceItemDecoration.setDrawable(AppContext.getResources().getDrawable(R.drawable.bg_grid_divider));
        // The cases fall through: a size of 3 binds groups 3, 2 and 1, a size of 2 binds groups 2
        // then 1, and 1 binds only the first. For example, two groups put index 1 into title_2 and
        // local_list, then index 0 into title_1 and driver_list. More than three groups bind
        // nothing, although the normal content has already been shown.
        switch (size) {
            case 3:
                ((TextView) findViewById(R.id.title_3)).setText(aggCategories.get(2).getName());
                // Grids have two columns in landscape and three in portrait.
                setupCategoryList(R.id.word_list, ScreenUtils.isLandscape() ? 2 : 3, spaceItemDecoration,
                        aggCategories.get(2).getCategories());
            case 2:
                ((TextView) findViewById(R.id.title_2)).setText(aggCategories.get(1).getName());
                setupCategoryList(R.id.local_list, ScreenUtils.isLandscape() ? 2 : 3, spaceItemDecoration,
                        aggCategories.get(1).getCategories());
            case 1:
                ((TextView) findViewById(R.id.title_1)).setText(aggCategories.get(0).getName());
                setupCategoryList(R.id.driver_list, ScreenUtils.isLandscape() ? 2 : 3, spaceItemDecoration,
                        aggCategories.get(0).getCategories());
                break;
            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a list of at least three groups is rebound after a configuration change such as a
        // rotation; shorter lists keep their current views.
        if (categories != null && categories.size() >= 3) {
            showCategories(categories);
        }
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("首页");
        builder.appendSubtitle("精品页");
        builder.appendSubtitle("全部");
        return builder.build();
    }

    @Override
    protected TabDetailPresenter createPresenter() {
        return new TabDetailPresenterImpl();
    }

    /**
     * Configures one grid. It adds the shared spacing decoration, a vertical GridLayoutManager
     * with the given span count, and a new BoutiqueCategoryAdapter filled with the group's
     * categories, whose item clicks open the tapped category.
     */
    private void setupCategoryList(int recyclerViewID, int spanCount, DividerItemDecoration spaceItemDecoration,
            List<IOTBoutiqueCategory> categories) {
        RecyclerView recyclerView = (RecyclerView) findViewById(recyclerViewID);
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount, LinearLayoutManager.VERTICAL, false));
        BoutiqueCategoryAdapter categoryAdapter = new BoutiqueCategoryAdapter(null);
        categoryAdapter.setNewData(categories);
        recyclerView.setAdapter(categoryAdapter);
        // The listener reads the item back from the adapter's own data by position, so it opens
        // whatever the adapter currently holds there.
        categoryAdapter.setOnItemClickListener(
                (adapter, view, position) -> onCategoryClick((IOTBoutiqueCategory) categoryAdapter.getData()
                        .get(position), position));
    }

    private void onCategoryClick(IOTBoutiqueCategory aggCategory, int position) {
        // 跳转到分类详情页面
        FragmentUtils.pushFragment(CategoryHostFragmentH.newInstance(aggCategory.getName(), aggCategory.getId(), true));
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

}
