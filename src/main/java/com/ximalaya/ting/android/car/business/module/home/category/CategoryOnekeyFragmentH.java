/*
 * Shows the one-key channels in a two-span grid and sends a tapped card's channel id to the
 * presenter. setOneKeyList fills the grid and notifyPlayStateChanged redraws every card. A tap is
 * not handled inline: ItemClickListener packs its arguments with a join point into a
 * CategoryOnekeyTask for AspectManager's aroundItemClick. The static handleItemClick holds the
 * code that acts on the tap.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.home.category.adapter.CategoryOneKeyAdapter;
import com.ximalaya.ting.android.car.business.module.home.category.content.PagedView;
import com.ximalaya.ting.android.car.business.module.home.category.presenter.OnekeyPresenter;
import com.ximalaya.ting.android.car.common.widget.decoration.GridSpaceDecoration;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

import aspect.AspectManager;

/**
 * The one-key listening tab of the category page: one card per channel, in the saved order. A tap
 * plays the channel, or pauses / resumes it when it is the one playing.
 */
public class CategoryOnekeyFragmentH extends CommonCarFragment<OnekeyPresenter> implements PagedView {

    /**
     * Package-private, so the nested ItemClickListener can read the current cards from it.
     */
    CategoryOneKeyAdapter adapter;

    public static CategoryOnekeyFragmentH newInstance() {
        Bundle args = new Bundle();
        CategoryOnekeyFragmentH fragment = new CategoryOnekeyFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_category_onekey;
    }

    @Override
    protected OnekeyPresenter createPresenter() {
        return new OnekeyPresenter();
    }

    /**
     * Landscape lays the cards out in two rows that scroll sideways, portrait in two columns.
     */
    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2,
                ScreenUtils.isLandscape() ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
        // Cards are spaced by the 16px dimension both ways.
        recyclerView.addItemDecoration(new GridSpaceDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.size_16px),
                ResourceUtils.getDimensionPixelSize(R.dimen.size_16px)));
        adapter = new CategoryOneKeyAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // The adapter reports taps on a card's root view as child clicks.
        adapter.setOnItemChildClickListener(new ItemClickListener(this));
    }

    public void setOneKeyList(List<IotCategoryOneKey> oneKeyList) {
        // The content view is shown before the list is set, also when the list is empty.
        showNormalContent();
        adapter.setNewData(oneKeyList);
    }

    public void notifyPlayStateChanged() {
        // Redraws every card, so the playing card's look follows the new state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder titleBuilder = new TitleBuilder();
        titleBuilder.setMainTitle("首页");
        titleBuilder.appendSubtitle("分类");
        titleBuilder.appendSubtitle("一键听");
        return titleBuilder.build();
    }

    /**
     * Static, so it reaches the fragment only through its own field; the fragment's adapter and
     * presenter are read from it when a tap is handled.
     */
    static class ItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
        /**
         * Built once in the static initializer and shared by every listener of this class.
         */
        private static JoinPoint.StaticPart itemClickJoinPoint = null;

        final CategoryOnekeyFragmentH fragment;

        static {
            ajc$preClinit();
        }

        ItemClickListener(CategoryOnekeyFragmentH fragment) {
            this.fragment = fragment;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("CategoryOnekeyFragmentH.java", ItemClickListener.class);
            // Describes onItemChildClick as a public method execution, with its declaring type,
            // parameter types and names and a void return.
            itemClickJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onItemChildClick", "com.ximalaya.ting.android.car.business.module.home.category.CategoryOnekeyFragmentH$ItemClickListener",
                            "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "",
                            "void"), 0);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // The position is boxed so it fits in the Object array with the adapter and view.
            JoinPoint joinPoint = Factory.makeJP(itemClickJoinPoint, this, this,
                    new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
            // The listener, its arguments and the join point are handed to AspectManager's
            // aroundItemClick inside the task.
            AspectManager.aspectOf().aroundItemClick(new CategoryOnekeyTask(
                    new Object[]{this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Static, so it gets the listener as a parameter and looks up the tapped card in the
         * fragment's adapter.
         */
        static final void handleItemClick(ItemClickListener listener, BaseQuickAdapter baseQuickAdapter, View view, int i,
                                          JoinPoint joinPoint) {
            List<IotCategoryOneKey> items = listener.fragment.adapter.getData();
            // A position outside the current list, for example one left over after setOneKeyList
            // replaced a longer list, is ignored.
            if (i < 0 || i >= items.size()) {
                return;
            }
            // Only the channel id goes to the presenter's loadPage.
            listener.fragment.getPresenter().loadPage(items.get(i).getId());
        }
    }
}
