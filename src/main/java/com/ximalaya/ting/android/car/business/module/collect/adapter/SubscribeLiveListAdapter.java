/*
 * Binds subscribed-live rows, using a layout chosen at construction by screen orientation. For
 * each item, convert loads the large cover into iv_cover with a placeholder and rounded corners,
 * scoping the request to the fragment kept by the constructor. It then sets the name and picks a
 * highlight colour by comparing the item against the player's current state. Finally it writes a
 * status line that is either the audience count or an ended message.
 */
package com.ximalaya.ting.android.car.business.module.collect.adapter;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

public class SubscribeLiveListAdapter extends XmCarBaseAdapter<IOTLive, BaseViewHolder> {
    /**
     * Passed as the lifecycle scope of every image request made in convert.
     */
    private Fragment fragment;

    public SubscribeLiveListAdapter(Fragment fragment) {
        super(ScreenUtils.isLandscape()?R.layout.item_subscribe_live_h: R.layout.item_subscribe_live);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTLive item) {
        if (item == null) {
            return;
        }
        int dimens = ResourceUtils.getDimensionPixelSize(R.dimen.size_4px);
        // The fragment scopes the image request; corners are rounded by the size_4px dimension. A
        // missing large cover loads the placeholder.
        ImageLoaderUtil.displayImageUrlWithTransform(fragment, (ImageView) helper.getView(R.id.iv_cover), item.getCoverLarge(), R.drawable.pic_place_holder_default, dimens, ImageLoaderUtil.ImageDefaults.sizeLimit);
        // An empty name leaves the title view's existing text in place.
        if (!StringUtils.isEmpty((CharSequence) item.getName()))
            helper.setText(R.id.live_name_title, item.getName());

        // The highlight needs both conditions: the player's current data id must equal this
        // liveId, and PlayTools.isLiveFlv() must be true. If the ids match but isLiveFlv is false,
        // the row stays white. Both branches recolour all three text views, so a row never keeps
        // the other state's colour.
        long playId = PlayStateModule.getCurrentDataId();
        long liveId = item.getLiveId();
        if (playId == liveId && PlayTools.isLiveFlv()) {
            helper.setTextColor(R.id.live_name_title, AppContext.getResources().getColor(R.color.color_ea5c4a));
            helper.setTextColor(R.id.tv_people_number, AppContext.getResources().getColor(R.color.color_ea5c4a));
            helper.setTextColor(R.id.tv_icon_play, AppContext.getResources().getColor(R.color.color_ea5c4a));
        } else {
            helper.setTextColor(R.id.live_name_title, AppContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.tv_people_number, AppContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.tv_icon_play, AppContext.getResources().getColor(R.color.white));
        }
        // any status other than 9 is shown as an ended live
        if (9 != item.getStatus()) {
            helper.setText(R.id.tv_people_number, "直播已结束");
        } else {
            // The play count is joined directly to a suffix, so 1200 becomes "1200人".
            helper.setText(R.id.tv_people_number, item.getPlayCount() + "人");
        }
    }
}
