/*
 * Binds followed live rooms to list rows in one of two layouts, picked by layoutStyle when the
 * adapter is built. Style 2 shows author, category, visitor count and a rounded cover. Style 1
 * also highlights the room that is playing now, shows an ended state for rooms that are no longer
 * live, and adjusts the bottom margin by orientation. Both styles get their cover from
 * pickCoverUrl.
 */
package com.ximalaya.ting.android.car.business.module.home.live.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class LiveCollectAdapter extends XmCarBaseAdapter<IOTLive, BaseViewHolder> {

    /**
     * Only the values 1 and 2 are handled in convert; any other value leaves rows unbound.
     */
    private int layoutStyle = 2;

    public LiveCollectAdapter(int layoutResId, List<IOTLive> data) {
        super(layoutResId, data);
    }

    public LiveCollectAdapter(int layoutResId, List<IOTLive> data, int layoutStyle) {
        super(layoutResId, data);
        this.layoutStyle = layoutStyle;
    }

    @Override
    protected void convert(BaseViewHolder holder, IOTLive liveBean) {

        if (liveBean == null) {
            return;
        }
        if (layoutStyle == 2) {
            holder.setText(R.id.tv_item_live_collect_author, (!TextUtils.isEmpty(liveBean.getNickName()) ? liveBean.getNickName() : ""));
            // Joins category and room name with a middle dot, for example "Music · Night Talk".
            holder.setText(R.id.tv_item_live_type, liveBean.getCategoryName() + " · " + liveBean.getName());
            holder.setText(R.id.tv_vistors, liveBean.getPlayCount() + "人");
            holder.setText(R.id.tv_live_tag, liveBean.getCategoryName());

            ImageLoaderUtil.displayImageUrlWithTransform(getRecyclerView(), (ImageView) holder.getView(R.id.iv_item_live_collect), pickCoverUrl(liveBean), R.drawable.pic_place_holder_default,
                    ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), ImageLoaderUtil.ImageDefaults.defaultRadius);

        } else if (layoutStyle == 1) {
            // The title turns red only when the live play queue's current track id equals this
            // room's live id and PlayTools.isLiveFlv holds; otherwise it is set back to white,
            // which a recycled row needs.
            if ((LivePlayQueue.getInstance().getTrackId() == liveBean.getLiveId()) && PlayTools.isLiveFlv()) {
                holder.setTextColor(R.id.tv_item_live_title, AppContext.getResources().getColor(R.color.color_ea5c4a));
            } else {
                holder.setTextColor(R.id.tv_item_live_title, AppContext.getResources().getColor(R.color.white));
            }
            // Only status 9 counts as live here; any other status shows "0" visitors and the ended
            // title "直播已结束" instead of the room name.
            if (liveBean.getStatus() == 9) {
                holder.setText(R.id.tv_vistors, liveBean.getPlayCount() + "人");
                holder.setText(R.id.tv_item_live_title, liveBean.getName());
            } else {
                holder.setText(R.id.tv_vistors, "0");
                holder.setText(R.id.tv_item_live_title, "直播已结束");
            }
            // The author is set only in portrait, so in landscape the view keeps whatever text it
            // had.
            if (ScreenUtils.isPortrait()) {
                holder.setText(R.id.tv_item_live_collect_author, liveBean.getNickName());
            }
            holder.setText(R.id.tv_item_live_type, liveBean.getCategoryName());
            ImageLoaderUtil.displayImageUrlWithTransform(getRecyclerView(), (ImageView) holder.getView(R.id.iv_item_live_collect), pickCoverUrl(liveBean), R.drawable.pic_place_holder_default,
                    ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), ImageLoaderUtil.ImageDefaults.sizeLimit);

            // In landscape every row has no bottom margin; in portrait only the last row gets the
            // size_27px margin. Each other row is reset to 0 because rows are recycled.
            if (ScreenUtils.isLandscape()) {
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (holder.getAdapterPosition() == getItemCount() - 1) {
                    layoutParams.bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.size_27px);
                } else {
                    layoutParams.bottomMargin = 0;
                }
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Returns the first non-empty cover in the order middle, large, small, and an empty string
     * when the item is null or has no cover.
     */
    private String pickCoverUrl(IOTLive info) {
        if (null == info) {
            return "";
        }
        if (!TextUtils.isEmpty(info.getCoverMiddle())) {
            return info.getCoverMiddle();
        } else if (!TextUtils.isEmpty(info.getCoverLarge())) {
            return info.getCoverLarge();
        }
        if (!TextUtils.isEmpty(info.getCoverSmall())) {
            return info.getCoverSmall();
        }
        return "";
    }
}
