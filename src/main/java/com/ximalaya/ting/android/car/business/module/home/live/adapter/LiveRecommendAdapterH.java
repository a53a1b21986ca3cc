/*
 * Binds the horizontal live recommendation list, whose items are either a live room or a trailing
 * "more" entry, using the layout registered for each item type. Live rows show the title, visitor
 * count, an optional category label and the middle-size cover. The title is red when that room is
 * the one playing now.
 */
package com.ximalaya.ting.android.car.business.module.home.live.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.LiveRecommendMulityItem;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.List;

public class LiveRecommendAdapterH extends XmCarBaseMultiItemAdapter<LiveRecommendMulityItem, BaseViewHolder> {

    public LiveRecommendAdapterH(List<LiveRecommendMulityItem> data) {
        super(data);
        // item type 1: live item, item type 2: "more" entry
        addItemType(1, R.layout.item_new_live_h);
        addItemType(2, R.layout.item_main_page_more_h);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LiveRecommendMulityItem liveRecommendMulityItem) {

        if (liveRecommendMulityItem == null) {
            return;
        }

        // Item types other than 1 and 2 fall through the switch and leave the row unbound.
        switch (liveRecommendMulityItem.getItemType()) {
            case 1:

                IOTLive liveBean = liveRecommendMulityItem.getIOTLive();
                // The title is red only when the play queue's current track id matches this live
                // id and PlayTools.isLiveFlv holds. Otherwise it is reset to white so a recycled
                // row loses an old highlight.
                if ((LivePlayQueue.getInstance().getTrackId() == liveBean.getLiveId()) && PlayTools.isLiveFlv()) {
                    baseViewHolder.setTextColor(R.id.tv_item_live_title, AppContext.getResources().getColor(R.color.color_ea5c4a));
                } else {
                    baseViewHolder.setTextColor(R.id.tv_item_live_title, AppContext.getResources().getColor(R.color.white));
                }
                baseViewHolder.setText(R.id.tv_vistors, liveBean.getPlayCount() + "人");
                baseViewHolder.setText(R.id.tv_item_live_title, liveBean.getName());
                // With an empty category name, the type label is hidden.
                if(!StringUtils.isEmpty((CharSequence) liveBean.getCategoryName())) {
                    baseViewHolder.setVisible(R.id.tv_item_live_type,true);
                    baseViewHolder.setText(R.id.tv_item_live_type, liveBean.getCategoryName());
                } else {
                    baseViewHolder.setVisible(R.id.tv_item_live_type,false);
                }
                // Only the middle cover is used here, so a room with an empty middle cover keeps
                // the placeholder and does not fall back to the large or small cover.
                ImageLoaderUtil.displayImageUrlWithTransform(baseViewHolder.itemView, (ImageView) baseViewHolder.getView(R.id.iv_item_live_collect), liveBean.getCoverMiddle(), R.drawable.pic_place_holder_default,
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), ImageLoaderUtil.ImageDefaults.sizeLimit);

                break;

            case 2:
                // The more entry gets no text from this adapter; it only carries trace data tagged
                // to its view under the "Live_Recommend_Adapter_More" key.
                AutoTraceHelper.bindData(baseViewHolder.itemView, "Live_Recommend_Adapter_More", "更多");
                break;
        }
    }
}
