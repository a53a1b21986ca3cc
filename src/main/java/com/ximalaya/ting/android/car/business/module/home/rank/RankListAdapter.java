/*
 * Binds rank list rows for two item kinds, albums (type 2) and anchors (type 3), each with its own
 * layout, and marks each row with its place in the ranking. The constructor picks landscape or
 * portrait layouts once, from the orientation at that moment. convert fills the row from the
 * item's album or anchor fields. It then sets the rank marker by adapter position: the first three
 * positions get medal images and later positions get a number.
 */
package com.ximalaya.ting.android.car.business.module.home.rank;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.business.model.RankMultiItem;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;

import java.util.List;
import java.util.Locale;

public class RankListAdapter extends XmCarBaseMultiItemAdapter<RankMultiItem, BaseViewHolder> {

    public RankListAdapter(List<RankMultiItem> data) {
        super(data);
        // Orientation is read only here, so the layouts stay as chosen until a new adapter is
        // built.
        boolean isLandscape = ScreenUtils.isLandscape();
        addItemType(2, isLandscape ? R.layout.item_rank_album_h : R.layout.item_rank_album_v);
        addItemType(3, isLandscape ? R.layout.item_rank_anchor_h : R.layout.item_rank_anchor_v);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankMultiItem item) {
        int pos = helper.getPosition();
        // Episode label pattern; with the default locale, a count of 12 renders as 12集.
        String trackCountFormat = "%d集";
        switch (item.getmRankType()) {
            case 2:
                //专辑处理
                helper.setText(R.id.tv_title_name, (item.getmRankAlbum().getTitle() != null ? item.getmRankAlbum().getTitle() : ""));
                CarCoverView coverImageView = helper.getView(R.id.iv_cover);
                coverImageView.bindAlbum(item.getmRankAlbum());

                helper.setText(R.id.tv_anchor_name, (item.getmRankAlbum().getAnnouncer().getNickname() != null ? item.getmRankAlbum().getAnnouncer().getNickname() : ""));
                helper.setText(R.id.tv_play_count, StringUtils.formatCount(item.getmRankAlbum().getPlayCount()));
                helper.setText(R.id.tv_episode_count, String.format(Locale.getDefault(), trackCountFormat, item.getmRankAlbum().getIncludeTrackCount()));

                // Both cases reset the medal to visible and the number to hidden, because rows are
                // recycled and a row that last showed a number would otherwise keep it.
                helper.setVisible(R.id.ic_rank, true);
                helper.setVisible(R.id.tv_rank, false);
                break;
            case 3:
                //主播榜
                helper.setText(R.id.tv_title_name, (item.getRankAnnouncer().getNickname() != null ? item.getRankAnnouncer().getNickname() : ""));
                ImageLoaderUtil.displayImageUrlWithTransform(AppContext.getContext(), helper.getView(R.id.iv_cover),
                        item.getRankAnnouncer().getSmallPic(),
                        R.drawable.pic_place_holder_default, ResourceUtils.getDimensionPixelSize(R.dimen.size_25px), ImageLoaderUtil.ImageDefaults.sizeLimit);
                // The anchor's ptitle fills the second line that albums use for the anchor
                // nickname.
                helper.setText(R.id.tv_anchor_name, (item.getRankAnnouncer().getPtitle() != null ? item.getRankAnnouncer().getPtitle() : ""));

                helper.setVisible(R.id.ic_rank, true);
                helper.setVisible(R.id.tv_rank, false);
                break;
        }

        //处理榜单排名
        switch (pos) {
            case 0://榜首
                helper.setBackgroundRes(R.id.ic_rank, R.drawable.rank_img_1st);
                break;
            case 1: //榜亚
                helper.setBackgroundRes(R.id.ic_rank, R.drawable.rank_img_2nd);
                break;
            case 2://榜季
                helper.setBackgroundRes(R.id.ic_rank, R.drawable.rank_img_3rd);
                break;
            default:
                helper.setVisible(R.id.ic_rank, false);
                helper.setVisible(R.id.tv_rank, true);
                helper.setText(R.id.tv_rank, String.valueOf(pos + 1));
                break;
        }
    }
}
