/*
 * Binds the boutique tab's mixed list, where item type 1 is a card and type 2 is an album, with
 * row layouts picked by screen orientation at construction. For cards, convert picks the segment
 * active at server time, draws its cover and texts, and records per-position data in maps: segment
 * id, title, algorithm type, route, route type and two flags. The maps are keyed by the card's
 * position after the header rows, and the public getters read them back with defaults, so callers
 * must pass that same header-adjusted position and only see cards already bound. Both branches
 * also compute play state and remember the last playing position.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.adapter;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.business.model.BoutiqueMultiItem;
import com.ximalaya.ting.android.car.business.module.home.boutique.BoutiqueVipFragment;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardSegent;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 首页精品页 tab 适配器
 */
public class BoutiqueVipAdapter extends XmCarBaseMultiItemAdapter<BoutiqueMultiItem, BaseViewHolder> {

    /**
     * This map and the six below use header-adjusted card positions as keys and are filled only
     * while a card is bound. A later bind of the same position overwrites an entry, and no entry
     * is removed anywhere in this class.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Long> albumIds = new HashMap<>();
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> cardTitles = new HashMap<>();
    private Map<Integer, Long> algorithmIds = new HashMap<>();
    private Map<Integer, String> routes = new HashMap<>();
    private Map<Integer, Integer> routerTypes = new HashMap<>();
    private Map<Integer, Boolean> secondaryPages = new HashMap<>();
    private Map<Integer, Boolean> oneKeyPlayFlags = new HashMap<>();
    /**
     * Starts true and is not reassigned in this class, so the play-button block in convert runs
     * for every card whatever its style.
     */
    private boolean allowPlay = true;
    /**
     * Position of the last item bound while playing; it is -1 until one is found.
     */
    private int playingPosition = -1;

    public BoutiqueVipAdapter(BoutiqueVipFragment fragment, List<BoutiqueMultiItem> data) {
        super(data);

        // The orientation is read only here, so the layouts used for cards and albums stay fixed
        // for this adapter's lifetime.
        if (ScreenUtils.isLandscape()) {
            addItemType(1, R.layout.item_recommend_type_vertical);
            addItemType(2, R.layout.item_boutique_album);
        } else {
            addItemType(1, R.layout.item_boutique_card_horizontal);
            addItemType(2, R.layout.item_common_album_horizontal);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, BoutiqueMultiItem item) {

        int itemType = item.getItemType();
        // card
        if (itemType == 1) {

            // The position computed below drops the header rows. With one header, a card at layout
            // position 3 is keyed 2 in every map.
            IOTCardVO card = item.getCard();

            // 去掉 header 后的位置
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();

            // Landscape cards get a fixed width of size_104px at full height; portrait cards get
            // full width at a fixed height of size_98px.
            if (ScreenUtils.isLandscape()) {
                helper.itemView.setLayoutParams(new ConstraintLayout.LayoutParams(
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_104px),
                        ConstraintLayout.LayoutParams.MATCH_PARENT));
            } else {
                helper.itemView.setLayoutParams(new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_98px)));
            }

            List<IOTCardSegent> segments = card.getIOTCardSegments();
            for (IOTCardSegent segment : segments) {
                // A segment counts as active only when the server time lies strictly between its
                // begin and end. Each active segment overwrites the maps and views, so when
                // several are active the last one in the list wins. When none is active, this
                // card's maps and segment views are left as they were.
                long serverTime = ApiClient.getInstance().getServerTime();
                if (segment.getDurationBegin() < serverTime && segment.getDurationEnd() > serverTime) {

                    // The chosen segment is stored on the card, which is then bound for tracing
                    // below.
                    card.setTraceIOTCardSegent(segment);

                    albumIds.put(position, segment.getId());
                    cardTitles.put(position, segment.getCardTitle());
                    algorithmIds.put(position, segment.getAlgorithmType());
                    routes.put(position, segment.getRouter());
                    routerTypes.put(position, segment.getRouterType());

                    // 额外标识-二级页面、是否展示一键播放按钮
                    bindCardFlags(position, helper, segment);

                    // 卡片封面
                    bindCardCover(helper, segment);

                    // 卡片文字
                    TextView tvSubtitle = helper.getView(R.id.tv_card_title);
                    // Only styles 1 and 2 adjust the subtitle area. Without a subtitle, style 1
                    // lets the title take two lines and removes the subtitle view. Style 2 keeps
                    // the title to one line and makes the subtitle frame invisible while keeping
                    // its space, with a long line drawable as background. With a subtitle, both
                    // styles show it under a one-line title with no background.
                    if (card.getCardStyle() == 2 || card.getCardStyle() == 1) {
                        if (StringUtils.isEmpty(segment.getCardSubTitle())) {

                            if (card.getCardStyle() == 1) {
                                tvSubtitle.setMaxLines(2);
                                helper.setGone(R.id.tv_card_subtitle, false);
                            } else {
                                tvSubtitle.setMaxLines(1);
                                helper.setBackgroundRes(R.id.fra_card_subtitle, R.drawable.home_img_card_line_long);
                                helper.setVisible(R.id.fra_card_subtitle, false);
                            }
                        } else {
                            tvSubtitle.setMaxLines(1);
                            helper.setGone(R.id.tv_card_subtitle, true);
                            helper.setText(R.id.tv_card_subtitle, segment.getCardSubTitle());
                            helper.setBackgroundRes(R.id.tv_card_subtitle, 0);
                            helper.setVisible(R.id.fra_card_subtitle, true);
                        }
                    }
                }
            }

            AutoTraceHelper.bindData(helper.itemView, "Boutique_Adapter_ItemView", card);
            AutoTraceHelper.bindData(helper.getView(R.id.iv_card_play_bg), "Boutique_Adapter_ItemView_Play", card);

            if (allowPlay || card.getCardStyle() == 1) {
                helper.addOnClickListener(R.id.iv_card_play_bg);

                // 设置播放按钮
                boolean isPlaying = false;
                long cardId = card.getId();

                long albumId = albumIds.get(position) != null ? albumIds.get(position) : -1;
                long algorithmType = algorithmIds.get(position) != null ? algorithmIds.get(position) : -1;
                // getRouterType returns 1 when no route is stored, so cards without a route fall
                // into the last branch. Route type 2 checks the album whose id is the route's
                // albumId query value, and type 3 checks the playlist for its liveId value. Any
                // other type compares the card id, segment id and algorithm type with the current
                // segment and also requires the player to be playing.
                Integer routerType = getRouterType(position);

                if (routerType == 2) {
                    String route = getRoute(position);
                    isPlaying = PlayStateModule.getInstance()
                            .isTrackAlbumPlaying(parseAlbumId(route));
                } else if (routerType == 3) {
                    isPlaying = PlayStateModule.getInstance().isPlayingPlaylist(parseLiveId(getRoute(position)));
                } else {
                    isPlaying = PlayTools.isCurrentSegment(cardId, albumId, algorithmType) && PlayTools.isPlaying();
                }

                helper.setImageResource(R.id.iv_card_play, isPlaying ? R.drawable.car_icon_homecard_pause : R.drawable.car_icon_homecard_play);
                helper.setImageResource(R.id.iv_card_play_bg, isPlaying ? R.drawable.recommend_play : R.drawable.recommend_pause);

                if (isPlaying) {
                    playingPosition = helper.getPosition();
                }
            }
        }

        // album
        else if (itemType == 2) {
            IOTAlbumFull album = item.getAlbum();

            AutoTraceHelper.bindData(helper.itemView, "Boutique_Adapter_ItemView", album);

            // The same isPlaying value drives the title highlight and playingPosition in both
            // orientations.
            boolean isPlaying = PlayStateModule.isPlayingAlbum(album.getId());
            if (ScreenUtils.isLandscape()) {
                helper.setText(R.id.tv_title, album.getTitle())
                        .setText(R.id.tv_play_count, StringUtils.formatCount(album.getPlayCount()));

                // 播放样式
                helper.setTextColor(R.id.tv_title, isPlaying ? mContext.getResources().getColor(R.color.color_ea5c4a) : mContext.getResources().getColor(R.color.white));

                CarCoverView coverView = helper.getView(R.id.iv_cover);
                coverView.bindAlbum(album);
            } else {
                View authorNameView = helper.getView(R.id.tv_author_name);
                // The author view is filled only when the current layout has one; a null announcer
                // gives an empty name.
                if (authorNameView != null) {
                    helper.setText(R.id.tv_author_name, album.getAnnouncer() != null ? album.getAnnouncer().getNickname() : "");
                }

                // The episode count is formatted with the device default locale, so 12 tracks
                // gives 12集.
                helper.setText(R.id.tv_play_count, StringUtils.formatCount(album.getPlayCount()))
                        .setText(R.id.tv_episode_count, String.format(Locale.getDefault(), "%d集", album.getIncludeTrackCount()));

                CarCoverView coverView = helper.getView(R.id.iv_album);
                coverView.bindAlbum(album);

                String title = "";
                if (album.getTitle() != null) {
                    title = album.getTitle();
                }

                helper.setText(R.id.album_title, title);

                // 播放样式
                helper.setTextColor(R.id.album_title, isPlaying ? mContext.getResources().getColor(R.color.color_ea5c4a) : mContext.getResources().getColor(R.color.white));
            }

            if (isPlaying) {
                playingPosition = helper.getAdapterPosition();
            }
        }
    }

    /**
     * Returns the position recorded by the most recent bind of a playing item, or -1 if none has
     * been bound.
     */
    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * 获取路由
     */
    public String getRoute(int position) {
        // Gives an empty string when no route is stored or the stored route is empty, so callers
        // need no null check.
        String route = "";

        if (ObjectUtils.isNotEmpty(routes.get(position))) {
            route = routes.get(position);
        }

        return route;
    }

    /**
     * 获取路由类型，没有路由时为 1
     */
    public Integer getRouterType(int position) {
        // Defaults to 1 when the route is absent or empty; otherwise it returns the type stored
        // for that position, which drives the branch choice in convert.
        Integer routerType = 1;
        if (ObjectUtils.isNotEmpty(routes.get(position))) {
            routerType = routerTypes.get(position);
        }

        return routerType;
    }

    /**
     * 获取卡片专辑ID
     */
    public long getCardAlbumId(int position) {
        // Returns the algorithm type recorded from the active segment for this position, or -1 if
        // none was recorded.
        long albumId = -1;
        if (ObjectUtils.isNotEmpty(algorithmIds.get(position))) {
            albumId = algorithmIds.get(position);
        }

        return albumId;
    }

    /**
     * 获取专辑ID
     */
    public long getAlbumId(int position) {
        // Returns the active segment's id recorded for this position, or -1 when none was
        // recorded.
        long albumId = -1;
        if (ObjectUtils.isNotEmpty(albumIds.get(position))) {
            albumId = albumIds.get(position);
        }

        return albumId;
    }

    // 是否显示一键播放按钮
    public boolean isOneKeyPlay(int position) {
        // False unless the bound segment set its one-key-play flag to 1.
        boolean isOneKeyPlay = false;
        if (ObjectUtils.isNotEmpty(oneKeyPlayFlags.get(position))) {
            isOneKeyPlay = oneKeyPlayFlags.get(position);
        }

        return isOneKeyPlay;
    }

    /**
     * 从路由中解析专辑id
     *
     * @param route 路由地址
     */
    private long parseAlbumId(String route) {
        // Reads the albumId query parameter of the route, so a query of albumId=123 gives 123. An
        // empty route or missing parameter gives -1, and a non-numeric value makes Long.valueOf
        // throw NumberFormatException.
        if (TextUtils.isEmpty(route)) {
            return -1;
        }

        Uri uri = Uri.parse(route);
        String targetId = uri.getQueryParameter("albumId");

        if (TextUtils.isEmpty(targetId)) {
            return -1;
        } else {
            return Long.valueOf(targetId);
        }
    }

    /**
     * 是否为二级页面
     */
    public boolean isSecondaryPage(int position) {
        // False unless the bound segment's secondary-page flag is 1.
        boolean secondaryPage = false;
        if (ObjectUtils.isNotEmpty(secondaryPages.get(position))) {
            secondaryPage = secondaryPages.get(position);
        }

        return secondaryPage;
    }

    private void bindCardCover(BaseViewHolder helper, IOTCardSegent segment) {
        // Portrait uses the segment's vertical cover and landscape its large cover. The image is
        // loaded through ImageLoaderUtil with shape_radius_4px_white_ten, the size_4px dimension
        // and the default size limit.
        String coverUrl = segment.getVerticalCover();
        if (ScreenUtils.isLandscape()) {
            coverUrl = segment.getLargeCover();
        }
        ImageLoaderUtil.displayImageUrlWithTransform(helper.itemView, (ImageView) helper.getView(R.id.iv_card_cover),
                coverUrl,
                R.drawable.shape_radius_4px_white_ten,
                ResourceUtils.getDimensionPixelSize(R.dimen.size_4px),
                ImageLoaderUtil.ImageDefaults.sizeLimit);

        // 卡片标题
        if (StringUtils.isEmpty(segment.getCardTitle())) {
            // An empty title clears the text and uses the home_img_card_line drawable as
            // background. A real title resets the background to none, so the line does not stay on
            // a recycled row.
            helper.setText(R.id.tv_card_title, "");
            helper.setBackgroundRes(R.id.tv_card_title, R.drawable.home_img_card_line);
        } else {
            helper.setText(R.id.tv_card_title, segment.getCardTitle());
            helper.setBackgroundRes(R.id.tv_card_title, 0);
        }
    }

    /**
     * Both flags are stored as explicit true or false, so a rebind replaces any earlier value for
     * the position. Hiding the play views through setVisible(false) makes them invisible but keeps
     * their space in the layout.
     */
    private void bindCardFlags(int position, BaseViewHolder helper, IOTCardSegent segment) {
        // 额外标识-二级页面
        if (segment.getIsSecondaryPage() == 1) {
            secondaryPages.put(position, true);
        } else {
            secondaryPages.put(position, false);
        }

        // 额外标识-是否展示一键播放按钮
        if (segment.getIsOneKeyPlay() == 1) {
            oneKeyPlayFlags.put(position, true);
            helper.setVisible(R.id.iv_card_play, true);
            helper.setVisible(R.id.iv_card_play_bg, true);
        } else {
            oneKeyPlayFlags.put(position, false);
            helper.setVisible(R.id.iv_card_play, false);
            helper.setVisible(R.id.iv_card_play_bg, false);
        }
    }

    /**
     * 从路由中解析直播id
     *
     * @param route 路由地址
     */
    public long parseLiveId(String route) {
        // Parses the route the same way as parseAlbumId, but for the liveId query parameter. It
        // gives -1 when the route or parameter is empty, and a non-numeric value throws
        // NumberFormatException.
        if (TextUtils.isEmpty(route)) {
            return -1;
        }

        Uri uri = Uri.parse(route);
        String targetId = uri.getQueryParameter("liveId");

        if (TextUtils.isEmpty(targetId)) {
            return -1;
        } else {
            return Long.valueOf(targetId);
        }
    }
}
