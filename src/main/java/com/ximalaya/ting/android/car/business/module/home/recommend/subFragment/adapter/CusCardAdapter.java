/*
 * Binds recommendation cards into a SpannableGridLayoutManager grid. For each card, convert picks
 * the first segment whose server-time window contains the current time and stores it on the card
 * as its trace segment. It then sizes the cell (spans by card style in landscape, 1x1 in
 * portrait), binds cover, title, subtitle and date text, and sets the play icons from isPlaying.
 * The position-based getters read that stored trace segment and return their defaults when none is
 * stored. isPlaying chooses an album, live or segment check from the segment's router type.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.business.model.RecommendMultiItem;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardSegent;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

/**
 * @des 推荐类型的卡片
 */
public class CusCardAdapter extends XmCarBaseMultiItemAdapter<RecommendMultiItem, BaseViewHolder> {

    /**
     * Landscape gives item types 1 to 4 distinct layouts. Portrait shares one layout across all
     * four, and convert resets every cell to a 1x1 span there.
     */
    public CusCardAdapter(List<RecommendMultiItem> data) {
        super(data);
        if (ScreenUtils.isLandscape()) {
            addItemType(1, R.layout.item_recommend_type_big);
            addItemType(2, R.layout.item_recommend_type_horizontal);
            addItemType(3, R.layout.item_recommend_type_small);
            addItemType(4, R.layout.item_recommend_type_vertical);
        } else {
            addItemType(1, R.layout.item_recommend_type_other);
            addItemType(2, R.layout.item_recommend_type_other);
            addItemType(3, R.layout.item_recommend_type_other);
            addItemType(4, R.layout.item_recommend_type_other);
        }
    }

    /**
     * Replaces the backing list without notifying the view, so a redraw call such as refreshAll
     * has to follow. A null list becomes an empty one, so the getters' size checks never see null.
     */
    public void setItemList(List list) {
        if (null == list) {
            mData = new ArrayList();
        } else {
            mData = list;
        }
    }

    /**
     * An out-of-range position or an item with no stored trace segment yields false. The flag
     * counts as set only when it equals exactly 1.
     */
    public boolean isOneKeyPlay(int adapterPosition) {
        boolean isOneKeyPlay = false;
        if (adapterPosition >= 0 && adapterPosition < getData().size()) {
            RecommendMultiItem item = getData().get(adapterPosition);
            if (ObjectUtils.isNotEmpty(getTraceSegent(item))) {
                isOneKeyPlay = getTraceSegent(item).getIsOneKeyPlay() == 1;
            }
        }
        return isOneKeyPlay;
    }

    /**
     * -1 means the position is out of range or the item has no stored trace segment.
     */
    public long getAlgorithmType(int adapterPosition) {
        long algorithmType = -1;
        if (adapterPosition >= 0 && adapterPosition < getData().size()) {
            RecommendMultiItem item = getData().get(adapterPosition);
            if (ObjectUtils.isNotEmpty(getTraceSegent(item))) {
                algorithmType = getTraceSegent(item).getAlgorithmType();
            }
        }
        return algorithmType;
    }

    /**
     * Uses the same defaults as getAlgorithmType: -1 for a bad position or no trace segment.
     */
    public long getCardId(int adapterPosition) {
        long cardId = -1;
        if (adapterPosition >= 0 && adapterPosition < getData().size()) {
            RecommendMultiItem item = getData().get(adapterPosition);
            if (ObjectUtils.isNotEmpty(getTraceSegent(item))) {
                cardId = getTraceSegent(item).getId();
            }
        }
        return cardId;
    }

    /**
     * Defaults to the empty string when the position is invalid or no trace segment is stored.
     */
    public String getRouter(int adapterPosition) {
        String router = "";
        if (adapterPosition >= 0 && adapterPosition < getData().size()) {
            RecommendMultiItem item = getData().get(adapterPosition);
            if (ObjectUtils.isNotEmpty(getTraceSegent(item))) {
                router = getTraceSegent(item).getRouter();
            }
        }
        return router;
    }

    /**
     * Defaults to 1. isPlaying treats any router type other than 2 or 3 as a segment check, so
     * this default lands in that branch.
     */
    public Integer getRouterType(int adapterPosition) {
        int routerType = 1;
        if (adapterPosition >= 0 && adapterPosition < getData().size()) {
            RecommendMultiItem item = getData().get(adapterPosition);
            if (ObjectUtils.isNotEmpty(getTraceSegent(item))) {
                routerType = getTraceSegent(item).getRouterType();
            }
        }
        return routerType;
    }

    /**
     * Only a stored flag equal to 1 counts as true. Every other case is false.
     */
    public boolean isSecondaryPage(int adapterPosition) {
        boolean isSecondaryPage = false;
        if (adapterPosition >= 0 && adapterPosition < getData().size()) {
            RecommendMultiItem item = getData().get(adapterPosition);
            if (ObjectUtils.isNotEmpty(getTraceSegent(item))) {
                isSecondaryPage = getTraceSegent(item).getIsSecondaryPage() == 1;
            }
        }
        return isSecondaryPage;
    }

    /**
     * Reads the liveId query parameter from the router URI. An empty router or a missing parameter
     * gives -1, and a non-numeric value makes Long.parseLong throw NumberFormatException.
     */
    private long parseLiveId(String router) {
        if (TextUtils.isEmpty(router)) {
            return -1L;
        }
        Uri uri = Uri.parse(router);
        String albumIdStr = uri.getQueryParameter("liveId");
        return TextUtils.isEmpty(albumIdStr) ? -1L : Long.parseLong(albumIdStr);
    }

    /**
     * Same as parseLiveId but reads albumId. For example, a router ending "?albumId=42" gives 42,
     * and one without the parameter gives -1.
     */
    private long parseAlbumId(String router) {
        if (TextUtils.isEmpty(router)) {
            return -1L;
        }
        Uri uri = Uri.parse(router);
        String albumIdStr = uri.getQueryParameter("albumId");
        return TextUtils.isEmpty(albumIdStr) ? -1L : Long.parseLong(albumIdStr);
    }

    /**
     * The arguments are ignored: every item is rebound, whatever changePos, changeCount and
     * focusFirstPos say.
     */
    public void refreshAll(int changePos, int changeCount, boolean focusFirstPos) {
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendMultiItem item) {
        if (item == null) {
            return;
        }
        View itemRootView = helper.itemView;
        IOTCardVO cardVO = item.getIOTCardVO();
        int cardStyle = cardVO.getCardStyle();
        // The cast requires the RecyclerView to use SpannableGridLayoutManager. Params from any
        // other layout manager throw ClassCastException here.
        SpannableGridLayoutManager.LayoutParams pm = (SpannableGridLayoutManager.LayoutParams) itemRootView.getLayoutParams();
        helper.getAdapterPosition();
        List<IOTCardSegent> segments = cardVO.getIOTCardSegments();
        IOTCardSegent traceSegment = null;
        // The first segment in list order whose window strictly contains the server time wins.
        // Storing it on cardVO is what lets the position getters read it later. If no segment
        // matches, traceSegment stays null and nothing new is stored.
        for (IOTCardSegent segment : segments) {
            if (isInTimeRange(segment)) {
                traceSegment = segment;
                cardVO.setTraceIOTCardSegent(segment);
                break;
            }
        }

        // In landscape the cell is sized by card style and the date is shown. The title is cleared
        // first so a card with no live segment shows no stale title, and the subtitle is bound
        // only for a live segment.
        if (ScreenUtils.isLandscape()) {
            applySpan(itemRootView, cardStyle, pm);
            bindWeek(helper, cardVO);
            helper.setText(R.id.tv_card_title, "");
            if (null != traceSegment) {
                bindSubtitle(helper, cardVO, traceSegment);
            }
        } else {
            // In portrait every cell is 1x1. With no live segment, the title, cover and play
            // buttons are reset because the holder may be recycled from another card.
            resetSpan(itemRootView, pm);
            if (null == traceSegment) {
                helper.setText(R.id.tv_card_title, "");
                helper.setImageResource(R.id.iv_card_cover, R.drawable.shape_radius_4px_white_ten);
                helper.setVisible(R.id.iv_card_play, false);
                helper.setVisible(R.id.iv_card_play_bg, false);
            }
        }
        if (null != traceSegment) {
            bindSegment(helper, traceSegment);
        }

        // Registering the child click lets the host tell a tap on the play button apart from a tap
        // on the card itself.
        helper.addOnClickListener(R.id.iv_card_play_bg);
        // isPlaying returns false for a null segment, so cards with no live segment get the
        // not-playing drawables.
        boolean isPlaying = isPlaying(cardVO, traceSegment);
        helper.setImageResource(R.id.iv_card_play, isPlaying ? R.drawable.car_icon_homecard_pause : R.drawable.car_icon_homecard_play);
        helper.setImageResource(R.id.iv_card_play_bg, isPlaying ? R.drawable.recommend_play : R.drawable.recommend_pause);
        // The same cardVO is bound to the card view and to the play button under different labels,
        // so the two are traced separately.
        AutoTraceHelper.bindData(helper.itemView, "Recommend_Adapter_ItemView", cardVO);
        AutoTraceHelper.bindData(helper.getView(R.id.iv_card_play_bg), "Recommend_Adapter_ItemView_Play", cardVO);

    }

    /**
     * The layout params object travels with a recycled holder, so spans have to be written back on
     * every bind or the cell keeps the old size.
     */
    private void resetSpan(View itemRootView, SpannableGridLayoutManager.LayoutParams pm) {
        pm.rowSpan = 1;
        pm.colSpan = 1;
        itemRootView.setLayoutParams(pm);
    }

    /**
     * Maps card style to columns x rows: 1 gives 2x2, 2 gives 2x1, 4 gives 1x2, and any other
     * style gives 1x1. For example, style 4 leaves columnSpan at its default of 1 and sets rowSpan
     * to 2, making a tall cell.
     */
    private void applySpan(View itemRootView, int cardStyle, SpannableGridLayoutManager.LayoutParams pm) {
        int spanSpan;
        int columnSpan = 1;
        if (cardStyle == 1) {
            columnSpan = 2;
            spanSpan = 2;
        } else if (cardStyle == 4) {
            spanSpan = 2;
        } else if (cardStyle == 2) {
            columnSpan = 2;
            spanSpan = 1;
        } else {
            spanSpan = 1;
        }
        pm.colSpan = columnSpan;
        pm.rowSpan = spanSpan;
        itemRootView.setLayoutParams(pm);
    }

    /**
     * Only styles 1 and 2 touch the subtitle. Style 2 toggles the fra_card_subtitle container,
     * while style 1 toggles tv_card_subtitle directly and lets the title take two lines when there
     * is no subtitle. In this view-holder library, setGone(id, true) shows the view and false
     * removes it.
     */
    private void bindSubtitle(BaseViewHolder helper, IOTCardVO cardVO, IOTCardSegent traceSegment) {
        TextView tvTitle = helper.getView(R.id.tv_card_title);
        if (cardVO.getCardStyle() == 2) {
            if (StringUtils.isEmpty(traceSegment.getCardSubTitle())) {
                tvTitle.setMaxLines(1);
                helper.setVisible(R.id.fra_card_subtitle, false);
            } else {
                tvTitle.setMaxLines(1);
                helper.setVisible(R.id.fra_card_subtitle, true);
                helper.setGone(R.id.tv_card_subtitle, true);
                helper.setText(R.id.tv_card_subtitle, traceSegment.getCardSubTitle());
                // A background resource of 0 removes the view's background.
                helper.setBackgroundRes(R.id.tv_card_subtitle, 0);
            }
        } else if (cardVO.getCardStyle() == 1) {
            if (StringUtils.isEmpty(traceSegment.getCardSubTitle())) {
                tvTitle.setMaxLines(2);
                helper.setGone(R.id.tv_card_subtitle, false);
            } else {
                tvTitle.setMaxLines(1);
                helper.setGone(R.id.tv_card_subtitle, true);
                helper.setText(R.id.tv_card_subtitle, traceSegment.getCardSubTitle());
                helper.setBackgroundRes(R.id.tv_card_subtitle, 0);
            }
        }
    }

    /**
     * Only style 1 shows the date labels. The day alone decides whether both are visible, so a
     * non-empty day with an empty week shows a blank lower label.
     */
    private void bindWeek(BaseViewHolder helper, IOTCardVO cardVO) {
        if (cardVO.getCardStyle() == 1) {
            if (StringUtils.isNotEmpty(cardVO.getDay())) {
                helper.setVisible(R.id.tv_up_week, true);
                helper.setVisible(R.id.tv_bottom_week, true);
                helper.setText(R.id.tv_up_week, cardVO.getDay());
                helper.setText(R.id.tv_bottom_week, cardVO.getWeek());
            } else {
                helper.setVisible(R.id.tv_up_week, false);
                helper.setVisible(R.id.tv_bottom_week, false);
            }
        }
    }

    private void bindSegment(BaseViewHolder helper, IOTCardSegent traceSegment) {
        // Both play views are shown only when the one-key-play flag equals 1.
        final boolean isOneKeyPlay = traceSegment.getIsOneKeyPlay() == 1;
        helper.setVisible(R.id.iv_card_play, isOneKeyPlay);
        helper.setVisible(R.id.iv_card_play_bg, isOneKeyPlay);

        //横屏加载横版图片，竖屏加载竖版图片
        String defaultShowCover = traceSegment.getVerticalCover();
        if (ScreenUtils.isLandscape()) {
            defaultShowCover = traceSegment.getLargeCover();
        }
        ImageView ivCardCover = helper.getView(R.id.iv_card_cover);
        ImageLoaderUtil.displayImageUrlWithTransform(helper.itemView, ivCardCover, defaultShowCover
                , R.drawable.shape_radius_4px_white_ten, ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), ImageLoaderUtil.ImageDefaults.sizeLimit);

        // An empty title is cleared rather than skipped so a recycled holder does not keep the
        // previous text. The title background is removed only when a title is present.
        if (StringUtils.isEmpty(traceSegment.getCardTitle())) {
            helper.setText(R.id.tv_card_title, "");
        } else {
            helper.setText(R.id.tv_card_title, traceSegment.getCardTitle());
            helper.setBackgroundRes(R.id.tv_card_title, 0);
        }
    }

    /**
     * Both bounds are strict and the check uses ApiClient's server time. For example, with begin
     * 1000 and end 2000, a time of 1500 is in range, while 1000 or 2000 is not. A null segment
     * gives false.
     */
    public boolean isInTimeRange(IOTCardSegent traceSegment) {
        long serverTime = ApiClient.getInstance().getServerTime();
        if (null != traceSegment && traceSegment.getDurationBegin() < serverTime && traceSegment.getDurationEnd() > serverTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the segment convert stored on the card, or null if the item, its card or the segment
     * is missing.
     */
    private IOTCardSegent getTraceSegent(RecommendMultiItem item) {
        IOTCardSegent traceSegent = null;
        if (item != null && item.getIOTCardVO() != null && item.getIOTCardVO().getTraceIOTCardSegent() != null) {
            traceSegent = item.getIOTCardVO().getTraceIOTCardSegent();
        }
        return traceSegent;
    }

    /**
     * 判断此model或pos是否正在播放
     * 1.分段是否为当前正在播放的分段
     * 2.分段类型router，如果是专辑的话判断专辑是否正在播放；如果是直播的话使用liveId判断是否正在直播
     */
    public boolean isPlaying(IOTCardVO cardVO, IOTCardSegent traceSegment) {
        if (null == cardVO || null == traceSegment) {
            return false;
        }
        long id = cardVO.getId();
        long segmentId = traceSegment.getId();
        long algorithmType = traceSegment.getAlgorithmType();
        int routerType = traceSegment.getRouterType();
        boolean isMappedSegmentPlaying;
        // Router type 2 checks the album from the router's albumId parameter. Type 3 checks the
        // playlist for the liveId parameter. Any other type needs the card id, segment id and
        // algorithm type to match PlayTools' current segment and playback to be active. A missing
        // parameter passes -1 to the check.
        if (routerType == 2) {
            long albumId = parseAlbumId(traceSegment.getRouter());
            isMappedSegmentPlaying =  PlayStateModule.getInstance().isTrackAlbumPlaying(albumId);
        } else if (routerType == 3) {
            long liveId = parseLiveId(traceSegment.getRouter());
            isMappedSegmentPlaying =  PlayStateModule.getInstance().isPlayingPlaylist(liveId);
        } else {
            isMappedSegmentPlaying = PlayTools.isCurrentSegment(id, segmentId, algorithmType) && PlayTools.isPlaying();
        }
        return isMappedSegmentPlaying;
    }

}
