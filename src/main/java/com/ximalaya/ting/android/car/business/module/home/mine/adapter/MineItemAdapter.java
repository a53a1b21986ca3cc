/*
 * Binds the mine-section menu rows. The row whose index matches the selected index is drawn at
 * full opacity with its full icon, and every other row is dimmed to 0.6 with its default icon.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.business.model.MineItem;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class MineItemAdapter extends XmCarBaseAdapter<MineItem, BaseViewHolder> {

    /**
     * Compared against MineItem.getMineIndex rather than the adapter position, and starts at 0.
     */
    private int selectedIndex = 0;

    public MineItemAdapter(List<MineItem> data) {
        super(R.layout.new_mine_item, data);
    }

    public void setSelectedIndex(int position) {
        // This only stores the index. Rows change style only when they are bound again, so the
        // caller has to refresh the adapter after calling this.
        selectedIndex = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, MineItem item) {
        if (item.getMineIndex() == selectedIndex) {
            helper.setText(R.id.tv_listen_preference, item.getTab().getTitle())
                    .setAlpha(R.id.tv_listen_preference, 1f)
                    .setAlpha(R.id.tv_new_mine_item, 1f)
                    .setText(R.id.tv_new_mine_item, item.getPicIdFull());
        } else {
            helper.setText(R.id.tv_listen_preference, item.getTab().getTitle())
                    .setText(R.id.tv_new_mine_item, item.getPicIdDefault())
                    .setAlpha(R.id.tv_new_mine_item, 0.6f)
                    .setAlpha(R.id.tv_listen_preference, 0.6f);
        }
    }
}
