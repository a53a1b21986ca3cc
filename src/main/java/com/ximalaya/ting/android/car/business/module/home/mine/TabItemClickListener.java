/*
 * Handles clicks on the landscape tab rows of MineFragmentH. onItemClick wraps each click in a
 * JoinPoint and a MineItemClickClosure and passes it to AspectManager.aroundItemClick. The closure
 * then calls handleItemClick, which updates the fragment's selectedIndex, the adapter highlight
 * and the pager page.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import aspect.AspectManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class TabItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Describes onItemClick; built once when the class is initialised and reused for each click.
     */
    private static JoinPoint.StaticPart itemClickJoinPoint = null;

    final MineFragmentH fragment;

    static {
        ajc$preClinit();
    }

    TabItemClickListener(MineFragmentH fragment) {
        this.fragment = fragment;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MineFragmentH.java", TabItemClickListener.class);
        itemClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.ximalaya.ting.android.car.business.module.home.mine.MineFragmentH$3",
                        "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "",
                        "void"), 165);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        JoinPoint joinPoint = Factory.makeJP(itemClickJoinPoint, this, this,
                new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
        AspectManager aspect = AspectManager.aspectOf();
        // The order here must match the slots MineItemClickClosure reads, with the position boxed
        // so it fits the Object array.
        Object[] args = {this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint};
        aspect.aroundItemClick(new MineItemClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void handleItemClick(TabItemClickListener listener, BaseQuickAdapter baseQuickAdapter, View view, int i,
                                      JoinPoint joinPoint) {
        // Clicking the row that is already selected changes nothing.
        if (i == listener.fragment.selectedIndex) return;
        //恢复之前选中项样式
        listener.fragment.adapter.setSelectedIndex(i);
        // The old row is redrawn before selectedIndex is overwritten, so it loses its highlight.
        // For example, going from 2 to 4 marks 4 selected, redraws row 2, stores 4, redraws row 4,
        // then shows page 4.
        listener.fragment.adapter.notifyItemChanged(listener.fragment.selectedIndex);
        listener.fragment.selectedIndex = i;
        listener.fragment.adapter.notifyItemChanged(i);
        listener.fragment.viewPager.setCurrentItem(i, false);
    }
}
