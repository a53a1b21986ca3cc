/*
 * Binds the vertical live recommendation list, whose items are live rooms or a "more" entry, each
 * type using its own layout. Live rows show the author, visitor count, title, an optional category
 * label and the middle-size cover, with the title in red for the room now playing. The more entry
 * is inflated but nothing is bound to it here.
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

import java.util.List;

public class LiveRecommendAdapterV extends XmCarBaseMultiItemAdapter<LiveRecommendMulityItem, BaseViewHolder> {

    public LiveRecommendAdapterV(List<LiveRecommendMulityItem> data) {
        super(data);
        // item type 1: live item, item type 2: "more" entry
        addItemType(1, R.layout.item_live_collect_vertical);
        addItemType(2, R.layout.item_main_page_more_v);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LiveRecommendMulityItem liveRecommendMulityItem) {

        if (liveRecommendMulityItem == null) {
            return;
        }

        // Only type 1 is bound; type 2 rows show their layout as it is, with no trace data, unlike
        // the horizontal adapter.
        if (liveRecommendMulityItem.getItemType() == 1) {
            IOTLive liveBean = liveRecommendMulityItem.getIOTLive();
            // Red marks the room the live play queue is playing when PlayTools.isLiveFlv holds;
            // white is set otherwise so recycled rows lose a stale highlight.
            if ((LivePlayQueue.getInstance().getTrackId() == liveBean.getLiveId()) && PlayTools.isLiveFlv()) {
                baseViewHolder.setTextColor(R.id.tv_item_live_title, AppContext.getResources().getColor(R.color.color_ea5c4a));
            } else {
                baseViewHolder.setTextColor(R.id.tv_item_live_title, AppContext.getResources().getColor(R.color.white));
            }
            // The author is set in every orientation here, while LiveCollectAdapter's style 1 sets
            // it only in portrait.
            baseViewHolder.setText(R.id.tv_item_live_collect_author, liveBean.getNickName());
            baseViewHolder.setText(R.id.tv_vistors, liveBean.getPlayCount() + "人");
            baseViewHolder.setText(R.id.tv_item_live_title, liveBean.getName());
            // An empty category name hides the type label.
            if (!StringUtils.isEmpty((CharSequence) liveBean.getCategoryName())) {
                baseViewHolder.setVisible(R.id.tv_item_live_type, true);
                baseViewHolder.setText(R.id.tv_item_live_type, liveBean.getCategoryName());
            } else {
                baseViewHolder.setVisible(R.id.tv_item_live_type, false);
            }
            // Only the middle cover is loaded, with no fallback to the other cover sizes that
            // pickCoverUrl in LiveCollectAdapter would try.
            ImageLoaderUtil.displayImageUrlWithTransform(baseViewHolder.itemView, (ImageView) baseViewHolder.getView(R.id.iv_item_live_collect), liveBean.getCoverMiddle(), R.drawable.pic_place_holder_default,
                    ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), ImageLoaderUtil.ImageDefaults.sizeLimit);
        }
    }
}
