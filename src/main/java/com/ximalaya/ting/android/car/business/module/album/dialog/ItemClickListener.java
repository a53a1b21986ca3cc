/*
 * Handles taps on a page cell in the grid. onItemClick packs the adapter, the view and the boxed
 * position into a join point and an ItemClickClosure, then passes them to AspectManager's
 * aroundItemClick. Unlike the three click listeners, it makes no PluginAgent call. The closure's
 * run ends in onItemSelected.
 */
package com.ximalaya.ting.android.car.business.module.album.dialog;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final QuickSelectionDialog dialog;

    ItemClickListener(QuickSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The position is boxed so that the join point arguments and the closure state carry the
        // same object values.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { baseQuickAdapter, view, Conversions.intObject(i) });
        AspectManager.aspectOf().aroundItemClick(new ItemClickClosure(new Object[] { this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint }).linkClosureAndJoinPoint(69648));
    }

    private static void createSignature() {
        Factory factory = new Factory("QuickSelectionDialog.java", ItemClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.ximalaya.ting.android.car.business.module.album.dialog.QuickSelectionDialog$4", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "", "void"), 127);
    }

    static final void onItemSelected(ItemClickListener itemClickListener, BaseQuickAdapter baseQuickAdapter, View view, int i, JoinPoint joinPoint) {
        // Marks the tapped cell in the adapter before closing. The callback then gets that same
        // position, so tapping the third cell passes 2.
        itemClickListener.dialog.adapter.setSelectedPosition(i);
        itemClickListener.dialog.dismiss();
        // The callback is optional and is set through setSelectionCallback; without one, a pick
        // only marks the cell and closes the dialog.
        if (itemClickListener.dialog.selectionCallback != null) {
            itemClickListener.dialog.selectionCallback.onSuccess(i);
        }
    }

    static {
        createSignature();
    }
}
