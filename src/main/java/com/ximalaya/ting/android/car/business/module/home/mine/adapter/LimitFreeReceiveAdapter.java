/*
 * Binds limited-free gift rows, all of a single view type, showing each gift's title and cover
 * image.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.business.model.LimiteFreeReceiveMultiItem;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;

import java.util.List;

public class LimitFreeReceiveAdapter extends XmCarBaseMultiItemAdapter<LimiteFreeReceiveMultiItem, BaseViewHolder> {

    public LimitFreeReceiveAdapter(List<LimiteFreeReceiveMultiItem> data) {
        super(data);
        // Only type 1 is registered, so every item must report type 1 to find a layout.
        addItemType(1, R.layout.item_limite_free_receive_normal);
    }

    @Override
    protected void convert(BaseViewHolder helper, LimiteFreeReceiveMultiItem item) {
        // A null item, or an item with a null gift, returns without touching the row's views.
        if (item == null) {
            return;
        }
        if (item.getGift() != null) {
            helper.setText(R.id.tv_title, item.getGift().getTitle());
            CarCoverView cover = helper.getView(R.id.iv_cover);
            // The cover data passes through IotDataUtils.getPreferredCoverUrl before
            // CarCoverView.bindDataWithOutTag loads it.
            cover.bindDataWithOutTag(IotDataUtils.getPreferredCoverUrl(item.getGift().getCover()));
        }
    }
}
