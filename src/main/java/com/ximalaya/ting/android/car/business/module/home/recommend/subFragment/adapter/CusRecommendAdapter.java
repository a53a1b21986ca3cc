/*
 * Binds a mixed home recommendation list into RecyclerView rows of four kinds: big IP card, album
 * card, card with weekday labels and rank card. Card rows pick the segment whose time window
 * contains the current server time, store it on the card as its trace segment, and bind title,
 * covers, play button and tracing from it. The position-based getters later read that stored
 * segment, so they only return real data for rows that have been bound. Play state comes from the
 * segment's router type: album or live ids are parsed from the router URI, otherwise the current
 * segment is checked against PlayTools. The last row bound as playing is remembered in
 * playingPosition.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.business.model.CustomizedRecomeMultiItem;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardSegent;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTCoverString;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CusRecommendAdapter extends XmCarBaseMultiItemAdapter<CustomizedRecomeMultiItem, BaseViewHolder> {
    /**
     * Starts at -1 and is only ever overwritten with the position of a card row bound as playing;
     * binding a non-playing row leaves the previous value in place.
     */
    private int playingPosition = -1;
    /**
     * The orientation is read once here, so each item type keeps the same landscape or portrait
     * layout for the whole life of this adapter.
     */
    public CusRecommendAdapter(List<CustomizedRecomeMultiItem> data) {
        super(data);
        boolean isLandscape = ScreenUtils.isLandscape();
        addItemType(1, isLandscape ? R.layout.item_customized_big_ip_h : R.layout.item_customized_big_ip_v);
        addItemType(2, isLandscape ? R.layout.item_customized_album_h : R.layout.item_customized_album_v);
        addItemType(3, isLandscape ? R.layout.item_customized_card_h : R.layout.item_customized_card_v);
        addItemType(4, isLandscape ? R.layout.item_customized_rank_h : R.layout.item_customized_rank_v);
    }


    /**
     * Dispatches on item type 1 to 4; any other type binds nothing. Types 1 and 3 both pass
     * structureType 1, and rank rows start with empty cover sources that are replaced only for
     * entries that exist.
     */
    @Override
    protected void convert(BaseViewHolder helper, CustomizedRecomeMultiItem item) {
        int position = helper.getAdapterPosition();
        switch (item.getItemType()) {
            case 1:
                bindCardItem(helper, item, position,1);
                break;
            case 2:
                bindAlbumCard(helper, item);
                break;
            case 3:
                bindCardWithWeek(helper, item, position,1);
                break;
            case 4:
                bindRankItem(helper, item, "", "", "");
                break;
        }
    }

    /**
     * Returns the position recorded by the most recent bindCardItem call that found its card
     * playing, or -1 if none has.
     */
    public int getPlayingPosition(){
        return this.playingPosition;
    }



    /**
     * Reads the segment stored on the card during binding rather than recomputing it, so the
     * result reflects the last bind. Returns -1 for an out-of-range position or when no segment is
     * stored.
     */
    public long getSegmentIdAt(int position){
        long segmentId = -1;
        if((position >= 0 && position < getData().size())){
            CustomizedRecomeMultiItem multiItem = getData().get(position);
            if(ObjectUtils.isNotEmpty(getTraceSegment(multiItem))){
                segmentId = getTraceSegment(multiItem).getId();
            }
        }
        return segmentId;
    }

    /**
     * Returns "" for an out-of-range position or when the item has no stored trace segment;
     * otherwise the segment's router as given.
     */
    public String getRouterAt(int position){
        String router = "";
        if((position >= 0 && position < getData().size())){
            CustomizedRecomeMultiItem multiItem = getData().get(position);
            if(ObjectUtils.isNotEmpty(getTraceSegment(multiItem))){
                router = getTraceSegment(multiItem).getRouter();
            }
        }
        return router;
    }

    /**
     * Defaults to 1, which isCardPlaying treats like any router type other than 2 or 3.
     */
    public Integer getRouterTypeAt(int position){
        Integer routerType = 1;
        if((position >= 0 && position < getData().size())){
            CustomizedRecomeMultiItem multiItem = getData().get(position);
            if(ObjectUtils.isNotEmpty(getTraceSegment(multiItem))){
                routerType = getTraceSegment(multiItem).getRouterType();
            }
        }
        return routerType;
    }

    /**
     * Weekday labels show only in landscape and only when the day text is non-empty; the week text
     * itself is not checked. Both are hidden otherwise, which also resets recycled rows.
     */
    private void bindCardWithWeek(BaseViewHolder helper, CustomizedRecomeMultiItem item, int position, int structureType) {
        if(ScreenUtils.isLandscape() && StringUtils.isNotEmpty(item.getIOTCardVO().getDay())){
            helper.setVisible(R.id.tv_up_week, true);
            helper.setVisible(R.id.tv_bottom_week, true);
            helper.setText(R.id.tv_up_week, item.getIOTCardVO().getDay());
            helper.setText(R.id.tv_bottom_week, item.getIOTCardVO().getWeek());
        }else{
            helper.setVisible(R.id.tv_up_week,false);
            helper.setVisible(R.id.tv_bottom_week, false);
        }
        bindCardItem(helper, item, position, structureType);
    }

    /**
     * Returns -1 for an out-of-range position or when no trace segment is stored on the item.
     */
    public long getAlgorithmTypeAt(int position){
        long algorithmType = -1;
        if((position >= 0 && position < getData().size())){
            CustomizedRecomeMultiItem multiItem = getData().get(position);
            if(ObjectUtils.isNotEmpty(getTraceSegment(multiItem))){
                algorithmType = getTraceSegment(multiItem).getAlgorithmType();
            }
        }
        return algorithmType;
    }


    /**
     * Rank type 1 binds tracks, 2 albums and 3 announcers; only the first entry sets the title and
     * count text. Track and album slots are bound only when an entry exists, leaving missing slots
     * untouched, while the announcer branch always binds all three slots, using the empty src
     * value for missing entries.
     */
    private void bindRankItem(BaseViewHolder helper, CustomizedRecomeMultiItem item, String src1, String src2, String src3) {
        int rankType = item.getmRankType();
        switch (rankType) {
            case 1:
                List<IOTTrackFull> trackList = item.getRankTrack();
                if (trackList != null && trackList.size() >= 1) {
                    IOTTrackFull track = trackList.get(0);
                    src1 = IotDataUtils.getImageUrl(track.getImage());
                    helper.setText(R.id.tv_cover_title1, track.getTitle());
                    helper.setText(R.id.tv_play_count, StringUtils.formatCount(track.getPlayCount()));
                    bindCover(helper, src1, track.getType(), false, R.id.iv_cover1);
                }
                if (trackList != null && trackList.size() >= 2) {
                    IOTTrackFull track = trackList.get(1);
                    src2 = IotDataUtils.getImageUrl(track.getImage());
                    bindCover(helper, src2, track.getType(), false, R.id.iv_cover2);
                }
                if (trackList != null && trackList.size() >= 3) {
                    IOTTrackFull track = trackList.get(2);
                    src3 = IotDataUtils.getImageUrl(track.getImage());
                    bindCover(helper, src3, track.getType(), false, R.id.iv_cover3);
                }
                break;
            case 3:
                List<IOTAnnouncer> rankAnnouncer = item.getRankAnnouncer();
                if (rankAnnouncer != null && rankAnnouncer.size() >= 1) {
                    IOTAnnouncer announcer = rankAnnouncer.get(0);
                    src1 = announcer.getSmallPic();
                    helper.setText(R.id.tv_cover_title1, announcer.getNickname());
                    helper.setText(R.id.tv_play_count, StringUtils.formatCount(announcer.getFollowerCount()));
                }
                if (rankAnnouncer != null && rankAnnouncer.size() >= 2) {
                    IOTAnnouncer announcer = rankAnnouncer.get(1);
                    src2 = announcer.getSmallPic();
                }
                if (rankAnnouncer != null && rankAnnouncer.size() >= 3) {
                    IOTAnnouncer announcer = rankAnnouncer.get(2);
                    src3 = announcer.getSmallPic();
                }
                // All three announcer slots are bound with the fixed type 5 and no exclusive tag.
                bindCover(helper, src1, 5, false, R.id.iv_cover1);
                bindCover(helper, src2, 5, false, R.id.iv_cover2);
                bindCover(helper, src3, 5, false, R.id.iv_cover3);

                break;
            case 2:
                List<IOTAlbumFull> rankAlbum = item.getmRankAlbum();
                if (rankAlbum != null && rankAlbum.size() >= 1) {
                    IOTAlbumFull album = rankAlbum.get(0);
                    src1 = IotDataUtils.getPreferredCoverUrl(album.getCover());
                    helper.setText(R.id.tv_cover_title1, album.getTitle());
                    helper.setText(R.id.tv_play_count, StringUtils.formatCount(album.getPlayCount()));
                    bindCover(helper, src1, album.getType(),  album.isDuJia(), R.id.iv_cover1);
                }
                if (rankAlbum != null && rankAlbum.size() >= 2) {
                    IOTAlbumFull track = rankAlbum.get(1);
                    src2 = IotDataUtils.getPreferredCoverUrl(track.getCover());
                    bindCover(helper, src2, track.getType(),  track.isDuJia(), R.id.iv_cover2);
                }
                if (rankAlbum != null && rankAlbum.size() >= 3) {
                    IOTAlbumFull track = rankAlbum.get(2);
                    src3 = IotDataUtils.getPreferredCoverUrl(track.getCover());
                    bindCover(helper, src3, track.getType(),  track.isDuJia(),R.id.iv_cover3);
                }
                break;
        }
        // Click listeners are registered for the arrow and all three covers regardless of rank
        // type or how many entries exist.
        helper.addOnClickListener(R.id.car_icon_arrow);
        helper.addOnClickListener(R.id.iv_cover1);
        helper.addOnClickListener(R.id.iv_cover2);
        helper.addOnClickListener(R.id.iv_cover3);
        // Requires a non-null rank tab with a non-null rankName, since trim is called on it; the
        // trace map below uses the untrimmed name.
        helper.setText(R.id.tv_title, item.getRankTabVO().rankName.trim());

        Map<String, String> traceExt = new HashMap<>();
        traceExt.put("rank_name", item.getRankTabVO().rankName + "");
        traceExt.put( "rank_id", item.getRankTabVO().rankId + "");
        // Per-cover trace data is attached only for album entries, one map per existing album;
        // track and announcer ranks get only the row-level trace bound at the end.
        if (item.getmRankAlbum() != null && item.getmRankAlbum().size() >= 1) {
            AutoTraceHelper.bindData(helper.getView(R.id.iv_cover1), "", new HashMap<String, String>() {{
                put("rank_id", item.getRankTabVO().rankId + "");
                put( "album_id", item.getmRankAlbum().get(0).getId() + "");
            }});
        }
        if (item.getmRankAlbum() != null && item.getmRankAlbum().size() >= 2) {
            AutoTraceHelper.bindData(helper.getView(R.id.iv_cover2), "", new HashMap<String, String>() {{
                put("rank_id", item.getRankTabVO().rankId + "");
                put( "album_id", item.getmRankAlbum().get(1).getId() + "");
            }});
        }
        if (item.getmRankAlbum() != null && item.getmRankAlbum().size() >= 3) {
            AutoTraceHelper.bindData(helper.getView(R.id.iv_cover3), "", new HashMap<String, String>() {{
                put("rank_id", item.getRankTabVO().rankId + "");
                put( "album_id", item.getmRankAlbum().get(2).getId() + "");
            }});
        }
        AutoTraceHelper.bindData(helper.itemView, "", traceExt);
    }

    /**
     * Assumes the album, its title and its announcer are non-null. The episode count is set only
     * in portrait, for example 12 tracks gives "12集".
     */
    private void bindAlbumCard(BaseViewHolder holder, CustomizedRecomeMultiItem item) {
        IOTAlbumFull album = item.getRecomeAlbum();
        holder.setText(R.id.tv_title, album.getTitle().trim());
        holder.setText(R.id.tv_play_count, StringUtils.formatCount(album.getPlayCount()));
        holder.setText(R.id.anchor_name,album.getAnnouncer().getNickname());
        CarCoverView cover4 = holder.getView(R.id.iv_cover);
        cover4.bindAlbum(album);

        if (ScreenUtils.isPortrait()){
            holder.setText(R.id.tv_episode_count,
                    String.format(Locale.getDefault(), "%d集", album.getIncludeTrackCount()));
        }

        Map<String, String> traceExt = new HashMap<>();
        traceExt.put("album_id", album.getId()+"");
        AutoTraceHelper.bindData(holder.itemView, "album_card", traceExt);
    }

    /**
     * Reads the albumId query parameter, for example a router ending in "?albumId=123" gives 123.
     * Returns -1 for an empty URI or a missing or empty parameter; a non-numeric value throws
     * NumberFormatException.
     */
    private long parseAlbumId(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return -1;
        }

        Uri contentUri = Uri.parse(uri);
        String albumId = contentUri.getQueryParameter("albumId");
        if (TextUtils.isEmpty(albumId)) {
            return -1;
        } else {
            return Long.parseLong(albumId);
        }
    }

    /**
     * Same parsing as parseAlbumId but for the liveId parameter; Long.valueOf is unboxed to the
     * long result, so non-numeric input also throws.
     */
    public long parseLiveId(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return -1;
        }

        Uri contentUri = Uri.parse(uri);
        String liveId = contentUri.getQueryParameter("liveId");
        if (TextUtils.isEmpty(liveId)) {
            return -1;
        } else {
            return Long.valueOf(liveId);
        }
    }

    /**
     * Scans segments in list order and keeps the first whose time window is active, writing it
     * back onto the card so the position getters can find it later. When no segment is active, any
     * segment stored by an earlier bind stays on the card. Requires a non-null segment list.
     */
    private void bindCardItem(BaseViewHolder helper, CustomizedRecomeMultiItem item, int position, int structureType) {
        IOTCardVO cardVO = item.getIOTCardVO();
        IOTCardSegent traceSegment = null;
        for (IOTCardSegent segment : cardVO.getIOTCardSegments()) {
            if(isSegmentPlaying(segment)){
                traceSegment = segment;
                item.getIOTCardVO().setTraceIOTCardSegent(segment);
                break;
            }
        }

        // Title, covers and tracing are bound only when a segment is active right now. Otherwise
        // the title and subtitle are cleared and the play controls hidden.
        if(traceSegment != null){
            bindCardContent(helper, traceSegment, structureType);
            traceCardSegment(helper,structureType,cardVO,traceSegment);
        } else {
            helper.setText(R.id.tv_card_title, "");
            helper.setText(R.id.tv_card_subtitle, "");
            helper.setVisible(R.id.iv_card_play, false);
            helper.setVisible(R.id.iv_card_play_bg, false);
        }

       // isCardPlaying returns false when no segment is active, so such rows always show the play
       // state.
       boolean isPlaying = isCardPlaying(cardVO, traceSegment);
        helper.setImageResource(R.id.iv_card_play, isPlaying ? R.drawable.car_icon_homecard_pause : R.drawable.car_icon_homecard_play);
        helper.setImageResource(R.id.iv_card_play_bg, isPlaying ? R.drawable.recommend_play:R.drawable.recommend_pause);
        // The play button is registered for clicks even when it is hidden above or by
        // bindCardContent.
        helper.addOnClickListener(R.id.iv_card_play_bg);
        // Only a playing row writes playingPosition; with several playing rows, the last one bound
        // wins.
        if(isPlaying){
            playingPosition = helper.getAdapterPosition();
        }

    }

    /**
     * Runs its body only for structureType 1, which is the only value convert passes; it binds
     * card id, segment id and segment title to the whole row.
     */
    private void traceCardSegment(BaseViewHolder helper,int structureType,IOTCardVO cardVO,IOTCardSegent cardSegent){
        if (structureType == 1) {
            Map<String, String> traceExt = new HashMap<>();
            traceExt.put("card_id", cardVO.getId()+"");
            traceExt.put("card_segent_id", cardSegent.getId()+"");
            traceExt.put("card_title", cardSegent.getCardTitle()+"");
            AutoTraceHelper.bindData(helper.itemView, "track_stream_card", traceExt);
        }
    }

    /**
     * Looks up the CarCoverView at viewId and hands it the image source, type and exclusive flag.
     */
    private void bindCover(BaseViewHolder holder, String src, int type, boolean isDuJia,  int viewId) {
        CarCoverView cover1 = holder.getView(viewId);
        cover1.bindData(src, type,isDuJia);
    }


    /**
     * Empty or null titles and subtitles are written as "" so recycled rows never keep old text.
     * Landscape replaces the vertical cover with the large cover before binding.
     */
    private void bindCardContent(BaseViewHolder helper, IOTCardSegent cardSegment, int structureType) {
        if (StringUtils.isEmpty(cardSegment.getCardTitle())) {
            helper.setText(R.id.tv_card_title, "");
        } else {
            helper.setText(R.id.tv_card_title, cardSegment.getCardTitle());
        }
        String cover = cardSegment.getVerticalCover();
        // Landscape uses the large cover, portrait the vertical one
        boolean isLandscape = ScreenUtils.isLandscape();
        if (isLandscape) {
            cover = cardSegment.getLargeCover();
        }
        ((CarCoverView) helper.getView(R.id.iv_card_cover)).bindDataWithOutTag(cover);


        if (StringUtils.isEmpty(cardSegment.getCardSubTitle())) {
            helper.setText(R.id.tv_card_subtitle, "");
        } else {
            helper.setText(R.id.tv_card_subtitle, cardSegment.getCardSubTitle());
        }

        if (structureType == 1) {
            // Up to three small covers come from the middle size of coverList. In landscape a
            // missing second or third cover gets a placeholder background; in portrait the slot is
            // left as it was, and a null list skips all three.
            List<IOTCoverString> covers = cardSegment.getCoverList();
            if (covers != null) {
                if (covers.size() >= 1) {
                    CarCoverView cover1 = helper.getView(R.id.iv_cover1);
                    cover1.bindDataWithOutTag(covers.get(0).getMiddle());
                }
                if (covers.size() >= 2) {
                    CarCoverView cover2 = helper.getView(R.id.iv_cover2);
                    cover2.bindDataWithOutTag(covers.get(1).getMiddle());
                } else if (isLandscape) {
                    helper.getView(R.id.iv_cover2).setBackgroundResource(R.drawable.homecard_img_voicestream_right);
                }
                if (covers.size() >= 3) {
                    CarCoverView cover3 = helper.getView(R.id.iv_cover3);
                    cover3.bindDataWithOutTag(covers.get(2).getMiddle());
                } else if (isLandscape) {
                    helper.getView(R.id.iv_cover3).setBackgroundResource(R.drawable.homecard_img_voicestream_left);
                }
            }
        }


        // Both play views are shown only when the segment flag equals exactly 1; any other value
        // hides them.
        boolean isOneKeyPlay = cardSegment.getIsOneKeyPlay()==1;
        helper.setVisible(R.id.iv_card_play, isOneKeyPlay);
        helper.setVisible(R.id.iv_card_play_bg, isOneKeyPlay);
    }

    /**
     * Returns false for an out-of-range position, a missing trace segment, or a flag other than 1.
     */
    public boolean isOneKeyPlayAt(int position) {
        boolean isOneKeyPlay = false;
        if((position >= 0 && position < getData().size())){
            CustomizedRecomeMultiItem multiItem = getData().get(position);
            if(ObjectUtils.isNotEmpty(getTraceSegment(multiItem))){
                isOneKeyPlay = getTraceSegment(multiItem).getIsOneKeyPlay() == 1;
            }
        }
        return isOneKeyPlay;
    }

    /**
     * The window is exclusive at both ends against server time: with begin 100 and end 200, time
     * 150 is active but 100 and 200 are not.
     */
    public boolean isSegmentPlaying(IOTCardSegent cardSegent){
        long currentTime = ApiClient.getInstance().getServerTime();
        if (cardSegent == null) {
            return false;
        }

        return cardSegent.getDurationBegin() < currentTime && cardSegent.getDurationEnd() > currentTime;
    }

    /**
     * Router type 2 asks PlayStateModule whether the album parsed from the router is playing, and
     * type 3 asks whether the parsed live id's playlist is playing; a missing id passes -1. Any
     * other type requires PlayTools to report this exact card, segment and algorithm type as
     * current and playback as active.
     */
    public boolean isCardPlaying(IOTCardVO cardVO, IOTCardSegent cardSegent){
        if (cardVO == null || cardSegent == null) {
            return false;
        }

        long cardId = cardVO.getId();
        long segmentId = cardSegent.getId();
        long algorithmType = cardSegent.getAlgorithmType();
        boolean isPlaying = false;
        int routerType = cardSegent.getRouterType();
        if (routerType == 2) {
            long albumId = parseAlbumId(cardSegent.getRouter());
            isPlaying = PlayStateModule.getInstance().isTrackAlbumPlaying(albumId);
        } else if (routerType == 3) {
            long liveId = parseLiveId(cardSegent.getRouter());
            isPlaying = PlayStateModule.getInstance().isPlayingPlaylist(liveId);
        } else {
            isPlaying = (PlayTools.isCurrentSegment(cardId, segmentId, algorithmType) && PlayTools.isPlaying());
        }
        return isPlaying;

    }
    /**
     * Null-safe lookup of the segment stored by bindCardItem; returns null if the item, its card
     * or the stored segment is missing.
     */
    private IOTCardSegent getTraceSegment(CustomizedRecomeMultiItem item){
        if(item != null && item.getIOTCardVO() != null && item.getIOTCardVO().getTraceIOTCardSegent() != null){
            return item.getIOTCardVO().getTraceIOTCardSegent();
        }
        return null;
    }

}
