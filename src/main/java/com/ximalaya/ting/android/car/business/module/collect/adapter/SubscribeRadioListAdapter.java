/*
 * Binds collected-radio rows, using a layout chosen at construction by screen orientation. convert
 * takes the radio inside each RadioCollectWrapper and loads its cover through IotDataUtils, scoped
 * to the stored fragment. It sets the name, highlights the row when the radio's live stream is
 * playing, and shows the current program name or a fallback text.
 */
package com.ximalaya.ting.android.car.business.module.collect.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectWrapper;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

public class SubscribeRadioListAdapter extends XmCarBaseAdapter<RadioCollectWrapper, BaseViewHolder> {
    /**
     * Passed as the lifecycle scope of each cover request.
     */
    private Fragment fragment;

    public SubscribeRadioListAdapter(Fragment fragment) {
        super(ScreenUtils.isLandscape()?R.layout.item_subscribe_radio_h: R.layout.item_subscribe_radio);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, RadioCollectWrapper item) {
        if(item == null) return;

        int dimens = ResourceUtils.getDimensionPixelSize(R.dimen.size_4px);
        // The URL comes from IotDataUtils.getRadioCoverUrl, with the default placeholder and
        // corners rounded by size_4px.
        ImageLoaderUtil.displayImageUrlWithTransform(fragment, (ImageView) helper.getView(R.id.cover),
                IotDataUtils.getRadioCoverUrl(item.getRadio()),
                R.drawable.pic_place_holder_default, dimens, ImageLoaderUtil.ImageDefaults.sizeLimit);
        helper.setText(R.id.radio_name, item.getRadio().getName());

        // The decision comes from the PlayStateModule singleton for this radio's id. Both branches
        // set all three colours, so recycled rows carry no stale highlight.
        if (PlayStateModule.getInstance().isRadioPlayingLive(item.getRadio().getId())) {
            helper.setTextColor(R.id.radio_name, AppContext.getResources().getColor(R.color.color_ea5c4a));
            helper.setTextColor(R.id.tv_program_name, AppContext.getResources().getColor(R.color.color_ea5c4a));
            helper.setTextColor(R.id.tv_icon_play, AppContext.getResources().getColor(R.color.color_ea5c4a));
        } else {
            helper.setTextColor(R.id.radio_name, AppContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.tv_program_name, AppContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.tv_icon_play, AppContext.getResources().getColor(R.color.white));
        }

        String playingProgramName = item.getRadio().getPlayingProgramName();
        // TextUtils.isEmpty is true for both null and "", so either value shows the fallback text.
        if (TextUtils.isEmpty(playingProgramName)) {
            helper.setText(R.id.tv_program_name, "暂无节目单");
        } else {
            helper.setText(R.id.tv_program_name, playingProgramName);
        }
    }
}
