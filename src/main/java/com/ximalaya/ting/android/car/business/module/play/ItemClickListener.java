/*
 * Handles taps on schedule list rows by passing each click through AspectManager's
 * around-item-click advice before the real handler runs. onItemClick packs the listener, adapter,
 * view, boxed position and a join point into an array, wraps it in ScheduleItemClickAction and
 * hands that to aroundItemClick; when the closure runs, it calls onItemClick_aroundBody0 with
 * those same array slots. The body reads the owning fragment's listType: type 2 reports the tapped
 * row to the presenter's onScheduleLoaded, type 1 to onScheduleAppended, and any other value does
 * nothing.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.business.module.play.contract.ScheduleListPresenter;

import aspect.AspectManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Static join-point description of onItemClick, filled once by ajc$preClinit when the class
     * loads; makeJP reads it on every click.
     */
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0 = null;
    final ScheduleListContentFragment fragment;

    static {
        ajc$preClinit();
    }

    ItemClickListener(ScheduleListContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
        AspectManager aspectManager = AspectManager.aspectOf();
        // The slot order must match the casts in ScheduleItemClickAction.run: listener, adapter,
        // view, boxed position, join point.
        Object[] objects = {this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint};
        aspectManager.aroundItemClick(new ScheduleItemClickAction(objects).linkClosureAndJoinPoint(69648));
    }

    private static /* synthetic */ void ajc$preClinit() {
        Factory factory = new Factory("ScheduleListContentFragment.java", ItemClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.ximalaya.ting.android.car.business.module.play.ScheduleListContentFragment$1", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "", "void"), 75);
    }

    static final void onItemClick_aroundBody0(ItemClickListener itemClickListener, BaseQuickAdapter baseQuickAdapter, View view, int position, JoinPoint joinPoint) {
        // The two checks are separate, but listType holds one value, so at most one presenter call
        // fires per tap, and it gets the adapter's full data list plus the tapped index.
        if (itemClickListener.fragment.listType == 2) {
            ((ScheduleListPresenter) itemClickListener.fragment.getPresenter()).onScheduleLoaded(baseQuickAdapter.getData(), position);
        }
        if (itemClickListener.fragment.listType == 1) {
            ((ScheduleListPresenter) itemClickListener.fragment.getPresenter()).onScheduleAppended(baseQuickAdapter.getData(), position);
        }
    }

}
