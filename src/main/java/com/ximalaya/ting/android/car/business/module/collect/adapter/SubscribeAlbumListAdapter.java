/*
 * Binds subscribed-album rows, using a layout chosen once at construction by screen orientation.
 * convert fills each row with the cover, the title, an optional free-listen label, a capped
 * new-track badge and the episode count. It also registers the title, the cover and tv_findSimilar
 * as clickable children, so the owning screen receives those taps through the adapter's
 * child-click callback.
 */
package com.ximalaya.ting.android.car.business.module.collect.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.device.TimeUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.Locale;

public class SubscribeAlbumListAdapter extends XmCarBaseAdapter<IOTAlbumFull, BaseViewHolder> {

    public SubscribeAlbumListAdapter(Fragment fragment) {
        // Orientation is read only here, so rows switch layout only when a new adapter is built.
        super(ScreenUtils.isLandscape()?R.layout.item_subscribe_album_h: R.layout.item_subscribe_album);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTAlbumFull item) {
        if(item == null) return;

        CarImageView imageView = helper.getView(R.id.cover);
        // Corners are rounded by the size_4px dimension, resolved to pixels on every bind.
        imageView.loadNetRes(getCoverUrl(item)).radius(ResourceUtils.getDimensionPixelSize(R.dimen.size_4px)).build();

        helper.setText(R.id.album_title, item.getTitle());
        // Only an authorized type id of -1 shows the label, and every other id hides it, so each
        // bind sets the label's visibility.
        if (item.getAuthorizedTypeId()==-1){
            setFreeListenVisible(helper,true);
            TextView textView = helper.getView(R.id.tv_freenListen_value);
            // The label text is a fixed prefix, a space, and TimeUtils.formatDuration applied to
            // getLeftTime.
            String freeListenTime = "限免 "+ TimeUtils.formatDuration(item.getLeftTime());
            textView.setText(freeListenTime);
        }else {
            setFreeListenVisible(helper,false);
        }
        helper.addOnClickListener(R.id.album_title);
        helper.addOnClickListener(R.id.tv_findSimilar);
        helper.addOnClickListener(R.id.cover);
        // The badge is hidden for counts of zero or below, and shown otherwise, capped at 99. For
        // example, 42 shows "42", while 99 and 150 both show "99".
        if(item.getNewTrackCount()>0){
            helper.setVisible(R.id.tv_newTrackCount,true);
            helper.setText(R.id.tv_newTrackCount,item.getNewTrackCount() >= 99 ? String.valueOf(99) : String.valueOf(item.getNewTrackCount()));
        }else{
            helper.setVisible(R.id.tv_newTrackCount,false);
        }
        // The count is formatted with the device's default locale, so 12 becomes "12集".
        helper.setText(R.id.tv_episode_count,String.format(Locale.getDefault(),"%d集",item.getIncludeTrackCount()));
    }

    private void setFreeListenVisible(BaseViewHolder helper, boolean visible){
        TextView textView = helper.getView(R.id.tv_freenListen_value);
        if (visible){
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Tries the large, then middle, then small cover, keeping the first that
     * ObjectUtils.isNotEmpty accepts. If none passes, it returns an empty string.
     */
    private String getCoverUrl(IOTAlbumFull item){
       if (ObjectUtils.isNotEmpty(item.getCover().getLarge())){
           return item.getCover().getLarge().getUrl();
       } else if (ObjectUtils.isNotEmpty(item.getCover().getMiddle())){
           return item.getCover().getMiddle().getUrl();
       } else if (ObjectUtils.isNotEmpty(item.getCover().getSmall())){
           return item.getCover().getSmall().getUrl();
       }else{
         return "";
       }
    }
}
