package com.ximalaya.ting.android.car.business.module.home.radio.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.model.RadioCommonMultiItem;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;

import java.util.List;

/**
 * Radio cells of a radio page, in landscape (H) and portrait (V) layouts, plus a trailing "more"
 * cell chosen by item type.
 */
public class RadioMainPageAdapterVH extends XmCarBaseMultiItemAdapter<RadioCommonMultiItem, BaseViewHolder> {

    public RadioMainPageAdapterVH(List<RadioCommonMultiItem> data) {
        super(data);
        // item type 1: radio, item type 2: "more" entry
        addItemType(1, ScreenUtils.isLandscape() ? R.layout.item_main_page_radio_h : R.layout.item_main_page_radio_v);
        addItemType(2, ScreenUtils.isLandscape() ? R.layout.item_main_page_more_h : R.layout.item_main_page_more_v);
    }

    @Override
    public long getItemId(int position) {
        RadioCommonMultiItem item = getItem(position);
        // The "more" cell and the load-more row have no radio, so they keep their position.
        if (item == null || item.getRadio() == null) {
            return -2 - position;
        }
        return item.getRadio().getId();
    }

    @Override
    protected void convert(BaseViewHolder holder, RadioCommonMultiItem item) {
        // The "more" cell's layout supplies its content.
        if (item == null || item.getItemType() != 1 || item.getRadio() == null) {
            return;
        }
        IOTRadio radio = item.getRadio();
        holder.setText(R.id.radio_name, radio.getName());
        String programName = radio.getPlayingProgramName();
        holder.setText(R.id.tv_program_name, TextUtils.isEmpty(programName) ? "暂无节目单" : programName);
        // The radio whose live stream is playing is drawn red; every other cell is reset to white.
        int color = AppContext.getResources().getColor(PlayStateModule.getInstance().isRadioPlayingLive(radio.getId())
                ? R.color.color_ea5c4a : R.color.white);
        holder.setTextColor(R.id.radio_name, color);
        holder.setTextColor(R.id.tv_program_name, color);
        ImageLoaderUtil.displayImageUrlWithTransform(getRecyclerView(), (ImageView) holder.getView(R.id.cover),
                IotDataUtils.getRadioCoverUrl(radio), R.drawable.pic_place_holder_default,
                ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), ImageLoaderUtil.ImageDefaults.sizeLimit);
    }
}
