/*
 * Binds one-key category cards, each with title, rounded cover and a play or pause icon with a
 * matching background. Each card's state comes from PlayStateModule. Each bind of a playing card
 * also records its position, which callers read through getPlayingPosition.
 */
package com.ximalaya.ting.android.car.business.module.home.category.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class CategoryOneKeyAdapter extends XmCarBaseAdapter<IotCategoryOneKey, BaseViewHolder> {

    /**
     * Starts at -1 and changes only when a playing card is bound. It is never reset here, so it
     * keeps the last playing row bound even after playback stops.
     */
    private int playingPosition = -1;

    public CategoryOneKeyAdapter(List<IotCategoryOneKey> data) {
        super(ScreenUtils.isLandscape() ? R.layout.item_category_onekey_h : R.layout.item_category_onekey_v, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, IotCategoryOneKey item) {
        viewHolder.setText(R.id.title, item.getTitle());

        ((CarImageView) viewHolder.getView(R.id.cover)).loadNetRes(item.getCover())
                .placeHolder(R.drawable.shape_radius_4px_white_ten)
                .radius(ResourceUtils.getDimensionPixelSize(R.dimen.size_4px))
                .build();
        boolean isPlaying = PlayStateModule.getInstance().isOneKeyCategoryPlaying(item.getId());

        if (isPlaying) {
            // getAdapterPosition can be -1 when the holder is not yet placed, and that value is
            // then stored.
            playingPosition = viewHolder.getAdapterPosition();
        }

        viewHolder.setText(R.id.icon_play, isPlaying ? R.string.car_icon_track_pause : R.string.car_icon_track_play);
        viewHolder.setBackgroundRes(R.id.background, isPlaying ? R.drawable.shape_radius_4px_ea5c4a : R.drawable.shape_radius_4px_black_sixty);
        // Taps on the root view go to the adapter's child-click listener rather than the item
        // click listener.
        viewHolder.addOnClickListener(R.id.root);
    }

    public int getPlayingPosition() {
        return playingPosition;
    }
}
