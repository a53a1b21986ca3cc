/*
 * Binds customized ranking cards. Each card shows up to three covers, plus the first entry's title
 * and count, taken from tracks, albums or announcers depending on rank type. The layout is chosen
 * once by orientation and shared by all three item types. After the content, the arrow and covers
 * are registered for child clicks, the rank name is set, and rank and album ids are attached for
 * tracing to each cover that has a matching album.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.business.model.CusRankMultiItem;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.HashMap;
import java.util.List;

/**
 * @des 自定义排行榜
 */
public class CusRankAdapter extends XmCarBaseMultiItemAdapter<CusRankMultiItem, BaseViewHolder> {

    /**
     * One layout serves all three item types, so convert tells them apart by getRankType rather
     * than by view type.
     */
    public CusRankAdapter(List<CusRankMultiItem> data) {
        super(data);
        int layoutRes;
        boolean isLandscape = ScreenUtils.isLandscape();
        if (isLandscape) {
            layoutRes = R.layout.item_customized_rank_h;
        } else {
            layoutRes = R.layout.item_customized_rank_v;
        }
        addItemType(1, layoutRes);
        addItemType(2, layoutRes);
        addItemType(3, layoutRes);
    }

    @Override
    protected void convert(BaseViewHolder helper, CusRankMultiItem item) {
        // Rank type 1 uses tracks, 2 uses albums and 3 uses announcers. Any other value binds no
        // content but still registers clicks and sets the rank name.
        switch (item.getRankType()) {
            case 1:
                List<IOTTrackFull> tracks = item.getTracks();
                String showCoverUrl4;
                // Each slot is filled only when that index exists in the list. Slots past the end
                // of the list are not touched by this case.
                if (tracks != null && tracks.size() >= 1) {
                    IOTTrackFull track = tracks.get(0);
                    showCoverUrl4 = IotDataUtils.getImageUrl(track.getImage());
                    helper.setText(R.id.tv_cover_title1, track.getTitle());
                    bindCover(helper, showCoverUrl4, track.getType(), false, R.id.iv_cover1);
                    helper.setText(R.id.tv_play_count, StringUtils.formatCount(track.getPlayCount()));
                }
                if (tracks != null && tracks.size() >= 2) {
                    IOTTrackFull track = tracks.get(1);
                    showCoverUrl4 = IotDataUtils.getImageUrl(track.getImage());
                    bindCover(helper, showCoverUrl4, track.getType(), false, R.id.iv_cover2);
                }
                if (tracks != null && tracks.size() >= 3) {
                    IOTTrackFull track = tracks.get(2);
                    showCoverUrl4 = IotDataUtils.getImageUrl(track.getImage());
                    bindCover(helper, showCoverUrl4, track.getType(), false, R.id.iv_cover3);
                }
                // falls through to the album binding
            case 2:
                // Type 1 falls through to here. If such an item also has albums, album data
                // overwrites the track's title, covers and count; with null or empty albums, the
                // track binding stays.
                List<IOTAlbumFull> albums = item.getAlbums();
                if (albums != null && albums.size() >= 1) {
                    IOTAlbumFull album = albums.get(0);
                    // Albums use the largest cover URL and pass their own isDuJia value. Tracks
                    // always pass false.
                    String showCoverUrl = IotDataUtils.getLargestCoverUrl(album.getCover());
                    helper.setText(R.id.tv_cover_title1, album.getTitle());
                    bindCover(helper, showCoverUrl, album.getType(), album.isDuJia(), R.id.iv_cover1);
                    helper.setText(R.id.tv_play_count, StringUtils.formatCount(album.getPlayCount()));
                }
                if (albums != null && albums.size() >= 2) {
                    IOTAlbumFull album = albums.get(1);
                    String showCoverUrl = IotDataUtils.getLargestCoverUrl(album.getCover());
                    bindCover(helper, showCoverUrl, album.getType(), album.isDuJia(), R.id.iv_cover2);
                }
                if (albums != null && albums.size() >= 3) {
                    IOTAlbumFull album = albums.get(2);
                    String showCoverUrl = IotDataUtils.getLargestCoverUrl(album.getCover());
                    bindCover(helper, showCoverUrl, album.getType(), album.isDuJia(), R.id.iv_cover3);
                }
                break;
            case 3:
                List<IOTAnnouncer> announcers = item.getAnnouncers();
                // Announcer URLs default to empty and all three covers are bound regardless, so
                // slots with no announcer get an empty URL. The type passed is 5 for every
                // announcer cover.
                String showCoverUrl1 = "";
                if (announcers != null && announcers.size() >= 1) {
                    showCoverUrl1 = announcers.get(0).getSmallPic();
                    helper.setText(R.id.tv_cover_title1, announcers.get(0).getNickname());
                    // For announcers, the play-count view shows the follower count.
                    helper.setText(R.id.tv_play_count, StringUtils.formatCount(announcers.get(0).getFollowerCount()));
                }
                String showCoverUrl2 = "";
                if (announcers != null && announcers.size() >= 2) {
                    showCoverUrl2 = announcers.get(1).getSmallPic();
                }
                String showCoverUrl3 = "";
                if (announcers != null && announcers.size() >= 3) {
                    showCoverUrl3 = announcers.get(2).getSmallPic();
                }
                bindCover(helper, showCoverUrl1, 5, false, R.id.iv_cover1);
                bindCover(helper, showCoverUrl2, 5, false, R.id.iv_cover2);
                bindCover(helper, showCoverUrl3, 5, false, R.id.iv_cover3);
                break;
        }

        // The arrow and all three covers report through the item-child click listener. The host
        // reads the view id to tell which one was tapped.
        helper.addOnClickListener(R.id.car_icon_arrow);
        helper.addOnClickListener(R.id.iv_cover1);
        helper.addOnClickListener(R.id.iv_cover2);
        helper.addOnClickListener(R.id.iv_cover3);

        // Reads rankName directly, so getRankTabVO must not return null for any rank type.
        helper.setText(R.id.tv_title, item.getRankTabVO().rankName);

        // Tracing data follows the album list whatever the rank type. For example, an item with
        // two albums tags iv_cover1 and iv_cover2 only, and a track rank with no albums tags none.
        if (item.getAlbums() != null && item.getAlbums().size() >= 1) {
            AutoTraceHelper.bindData(helper.getView(R.id.iv_cover1), "", new HashMap() {{
                put("rank_id", item.getRankTabVO().getRankId() + "");
                put("album_id", item.getAlbums().get(0).getId() + "");
            }});
        }
        if (item.getAlbums() != null && item.getAlbums().size() >= 2) {
            AutoTraceHelper.bindData(helper.getView(R.id.iv_cover2), "", new HashMap() {{
                put("rank_id", item.getRankTabVO().getRankId() + "");
                put("album_id", item.getAlbums().get(1).getId() + "");
            }});
        }
        if (item.getAlbums() != null && item.getAlbums().size() >= 3) {
            AutoTraceHelper.bindData(helper.getView(R.id.iv_cover3), "", new HashMap() {{
                put("rank_id", item.getRankTabVO().getRankId() + "");
                put("album_id", item.getAlbums().get(2).getId() + "");
            }});
        }

    }

    /**
     * Looks up the cover view by id and passes it the URL, type and isDuJia flag.
     */
    private void bindCover(BaseViewHolder helper, String url, int type, boolean isDuJia, int viewId) {
        CarCoverView cc = helper.getView(viewId);
        cc.bindData(url, type, isDuJia);
    }

}
