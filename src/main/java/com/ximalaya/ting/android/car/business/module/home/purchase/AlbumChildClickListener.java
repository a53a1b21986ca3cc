/*
 * Handles taps on the child views of a purchased-album list row. It looks up the album at the
 * tapped position in the owning fragment's adapter, then opens either the album page or a
 * find-similar page depending on which child was tapped. It then sends a tracking event for the
 * tap.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;

class AlbumChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Owning fragment. Its adapter field is read at click time rather than captured here, so the
     * lookup always uses whichever adapter the fragment currently holds.
     */
    final NewPaidFragment fragment;

    AlbumChildClickListener(NewPaidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Position i indexes the adapter's data list directly. A null entry at that position skips
        // both navigation and tracking.
        IOTAlbum purchasedItem = fragment.adapter.getData().get(i);
        if (purchasedItem != null) {
            // Cover, title and episode count all open the album page. Any other child id navigates
            // nowhere but still reaches the tracking event below.
            switch (view.getId()) {
                case R.id.cover:
                case R.id.album_title:
                case R.id.tv_episode_count:
                    FragmentUtils.showAlbum(purchasedItem.getId());
                    break;
                case R.id.ll_findSimilar:
                    FragmentUtils.showFindSimilar(purchasedItem.getId(), "已购列表");
                    break;
            }
            // 埋点
            TraceBuilder trace = TraceManager.newBuilder();
            trace.setPage("purchasePage");
            trace.setSubPages("purchaseHasPayedPage");
            trace.setItem("listItem");
            // Each tracked tap records the album id and row position, with isUpdated always sent
            // as false.
            trace.put("albumId", purchasedItem.getId());
            trace.put("position", i);
            trace.put("isUpdated", false);
            trace.send();
        }
    }

}
