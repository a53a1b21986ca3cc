/*
 * Binds live-room rows with the author and room name, a cover image and a playing indicator. A row
 * counts as current when LivePlayQueue's track id equals the item's live id and PlayTools reports
 * an FLV live stream. A current row shows a frame animation in the blue or default theme variant,
 * running or stopped to match the player, and tints the name red. Other rows hide the indicator
 * and use white text.
 */
package com.ximalaya.ting.android.car.business.module.play.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlayQueue;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

public class PlayLiveListAdapter extends XmCarBaseAdapter<IOTLive, BaseViewHolder> {

    public PlayLiveListAdapter(List<IOTLive> data) {
        super(R.layout.item_play_live_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTLive item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_live_list_author, item.getNickName() + "·" + item.getName());
        // Loads the large cover with the default placeholder and a transform sized by the size_2px
        // dimension, within the shared size limit.
        ImageLoaderUtil.displayImageUrlWithTransform(getRecyclerView(),
                helper.getView(R.id.iv_live_list_author),
                item.getCoverLarge(), R.drawable.pic_place_holder_default,
                ResourceUtils.getDimensionPixelSize(R.dimen.size_2px),
                ImageLoaderUtil.ImageDefaults.sizeLimit
        );

        if (LivePlayQueue.getInstance().getTrackId() == item.getLiveId()
                && PlayTools.isLiveFlv()) {
            helper.setVisible(R.id.iv_live_list_state, true);
            if (!AppConfig.useBlueTheme) {
                ((ImageView) helper.getView(R.id.iv_live_list_state)).setImageResource(R.drawable.animation_playing);
            } else {
                ((ImageView) helper.getView(R.id.iv_live_list_state)).setImageResource(R.drawable.animation_playing_blue);
            }
            // The drawable is read after setImageResource so it is the animation just set; the
            // cast relies on both playing resources being frame animations.
            final AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) helper.getView(R.id.iv_live_list_state)).getDrawable();
            // The player state is read only at bind time, so the animation changes only when the
            // row is rebound.
            if (XmPlayerManager.getInstance(AppContext.getContext()).isPlaying()) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
            helper.setTextColor(R.id.tv_live_list_author, AppContext.getResources().getColor(R.color.color_ea5c4a));
        } else {
            // Both branches set visibility and colour, so a recycled view from the current row
            // does not keep its indicator or red text.
            helper.setVisible(R.id.iv_live_list_state, false);
            helper.setTextColor(R.id.tv_live_list_author, AppContext.getResources().getColor(R.color.white));
        }
    }
}
