/*
 * Renders a search's recommendation page as mixed rows, each a MultiRecommendBean whose item type
 * picks a layout registered in the constructor. Types 1 to 5 are single top results (album, track,
 * announcer, radio, live) bound from the bean's first search item. Types 6 to 13 are titled
 * sections that fill a nested RecyclerView through one of the bind helpers, each with its own
 * child adapter and click handler. The helpers make a new layout manager and child adapter on
 * every bind, and add an item decoration only when the recycled list has none. Clicks open album
 * or announcer pages, or start radio or live playback.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.business.model.MultiRecommendBean;
import com.ximalaya.ting.android.car.carbusiness.network.ModelConverter;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.common.widget.decoration.GridSpaceDecoration;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索推荐文档的Adapter
 */
public class SearchRecommendDocAdapter extends XmCarBaseMultiItemAdapter<MultiRecommendBean, BaseViewHolder> {

    public SearchRecommendDocAdapter(List<MultiRecommendBean> data) {
        super(data);
        // Types 1 to 5 each have a landscape and a portrait layout, fixed when this adapter is
        // created, so turning the screen later does not change them.
        addItemType(1, ScreenUtils.isLandscape() ? R.layout.item_recommend_top_album : R.layout.item_recommend_top_album_v);
        addItemType(2, ScreenUtils.isLandscape() ? R.layout.item_recommend_top_track : R.layout.item_recommend_top_track_v);
        addItemType(3, ScreenUtils.isLandscape() ? R.layout.item_recommend_top_announcer : R.layout.item_recommend_top_announcer_v);
        addItemType(4, ScreenUtils.isLandscape() ? R.layout.item_recommend_top_radio : R.layout.item_recommend_top_radio_v);
        addItemType(5, ScreenUtils.isLandscape() ? R.layout.item_recommend_top_live : R.layout.item_recommend_top_live_v);
        // Types 6 and 7 share the category layout and types 8 to 13 share the doc layout; those
        // rows differ only in how convert fills them.
        addItemType(7, R.layout.item_recommend_top_category_album);
        addItemType(6, R.layout.item_recommend_top_category_album);
        addItemType(9, R.layout.item_recommend_doc);
        addItemType(8, R.layout.item_recommend_doc);
        addItemType(10, R.layout.item_recommend_doc);
        addItemType(11, R.layout.item_recommend_doc);
        addItemType(12, R.layout.item_recommend_doc);
        addItemType(13, R.layout.item_recommend_doc);
        // Type 0 maps to an empty layout and reaches the default branch in convert, so nothing is
        // bound for it.
        addItemType(0, R.layout.empty);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultiRecommendBean multiRecommendBean) {
        // The first search item is read before the switch for every type; a row with no items
        // (such as type 0) gets null.
        List<IOTSearchItem> items = multiRecommendBean.getItems();
        IOTSearchItem iotSearchItem = items.isEmpty() ? null : items.get(0);
        String albumTitle;
        // Each case writes to view ids that belong to the layout registered for the same number in
        // the constructor.
        switch (multiRecommendBean.getItemType()) {
            case 1:// 专辑
                // For an album with 30 tracks, the track count reads "30集". A null announcer
                // leaves the info line empty.
                IOTAnnouncer iotAnnouncer = iotSearchItem.getAnnouncer();
                baseViewHolder.setText(R.id.tv_name, iotSearchItem.getTitle())
                        .setText(R.id.tv_play_count, StringUtils.formatCount(iotSearchItem.getPlayCount()))
                        .setText(R.id.tv_track_count, iotSearchItem.getTrackCount() + "集")
                        .setText(R.id.tv_info, iotAnnouncer == null ? "" : iotAnnouncer.getNickname());
                ((CarCoverView) baseViewHolder.getView(R.id.iv_cover)).bindSearchItem(iotSearchItem);
                break;
            case 2:// 声音
                // When the track has no album, the info line falls back to "暂无", and the cover is
                // bound from that same album object.
                IOTAlbum iotAlbum = iotSearchItem.getAlbum();
                albumTitle = iotAlbum != null ? iotAlbum.getTitle() : "暂无";
                baseViewHolder.setText(R.id.tv_name, iotSearchItem.getTitle())
                        .setText(R.id.tv_info, albumTitle)
                        .setText(R.id.tv_play_count, StringUtils.formatCount(iotSearchItem.getPlayCount()));
                ((CarCoverView) baseViewHolder.getView(R.id.iv_cover)).bindAlbum(iotSearchItem.getAlbum());
                break;
            case 3:// 主播及其专辑
                // A null or empty description is replaced with "暂无". In this row the play-count
                // view shows the follower count.
                String personDescribe = iotSearchItem.getPersonDescribe();
                if (TextUtils.isEmpty(personDescribe)) {
                    personDescribe = "暂无";
                }
                baseViewHolder.setText(R.id.tv_name, iotSearchItem.getNickName())
                        .setText(R.id.tv_info,personDescribe)
                        .setText(R.id.tv_play_count, StringUtils.formatCount(iotSearchItem.getFollowersCounts()));
                ImageLoaderUtil.displayImageUrlWithTransform(mContext,
                        ((ImageView) baseViewHolder.getView(R.id.iv_cover)),
                        iotSearchItem.getSmallPic(), R.drawable.pic_place_holder_default,
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), 0);
                // The announcer's own albums are nested below with tv set to true. That gives
                // three columns in any orientation, the announcer-style item layout in portrait,
                // and no spacing decoration.
                bindAlbumGrid(baseViewHolder, iotSearchItem,true);
                break;
            case 4:// 电台
                // The info line shows the currently playing program, or "暂无节目单" when there is
                // none. The cover prefers the large URL and falls back to the small one when the
                // large URL is null or empty.
                String playingRadioName = iotSearchItem.getPlayingProgramName();
                String largeCoverUrl = iotSearchItem.getLargeCoverUrl();
                baseViewHolder.setText(R.id.tv_name, iotSearchItem.getName())
                        .setText(R.id.tv_info, TextUtils.isEmpty(playingRadioName)?"暂无节目单":playingRadioName)
                        .setText(R.id.tv_play_count, StringUtils.formatCount(iotSearchItem.getPlayCount()));
                ImageLoaderUtil.displayImageUrlWithTransform(mContext,
                        ((ImageView) baseViewHolder.getView(R.id.iv_cover)),
                        TextUtils.isEmpty(largeCoverUrl) ? iotSearchItem.getSmallCoverUrl() : largeCoverUrl,
                        R.drawable.pic_place_holder_default,
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), 0);
                break;
            case 5:// 直播
                baseViewHolder.setText(R.id.tv_name, iotSearchItem.getName())
                        .setText(R.id.tv_info, iotSearchItem.getNickName())
                        .setText(R.id.tv_tag, iotSearchItem.getCategoryName())
                        .setText(R.id.tv_play_count, StringUtils.formatCount(iotSearchItem.getPlayCount()));
                // The live cover URL is derived from the search item by
                // IotDataUtils.getSearchItemCoverUrl.
                ImageLoaderUtil.displayImageUrlWithTransform(mContext,
                        ((ImageView) baseViewHolder.getView(R.id.iv_cover)),
                        IotDataUtils.getSearchItemCoverUrl(iotSearchItem), R.drawable.pic_place_holder_default,
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), 0);
                break;
            case 6:// 带标题的直播列表
                // The titled sections take their subtitle from the bean itself rather than from a
                // search item.
                baseViewHolder.setText(R.id.tv_subtitle, multiRecommendBean.getTitle());
                bindLiveRow(baseViewHolder, items);
                break;
            case 7:// 带标题的专辑列表
                baseViewHolder.setText(R.id.tv_subtitle, multiRecommendBean.getTitle());
                bindAlbumRow(baseViewHolder, items);
                break;
            case 8:// 带标题的主播列表
            // Types 8, 10, 11 and 12 fall through to the same announcer grid.
            case 10:
            case 11:
            case 12:
                baseViewHolder.setText(R.id.tv_subtitle, multiRecommendBean.getTitle());
                bindAnnouncerGrid(baseViewHolder, items);
                break;
            case 9:// 带标题的主播专辑列表
                baseViewHolder.setText(R.id.tv_subtitle, multiRecommendBean.getTitle());
                // Unlike type 3, tv is false here: a portrait screen gets two columns and a
                // spacing decoration. The albums still come from the first item only.
                bindAlbumGrid(baseViewHolder, iotSearchItem,false);
                break;
            case 13:// 带标题的电台列表
                baseViewHolder.setText(R.id.tv_subtitle, multiRecommendBean.getTitle());
                // This passes the bean's item list, the same list held in items.
                bindTrackRow(baseViewHolder, multiRecommendBean.getItems());
                break;
            default:
                break;
        }
    }

    /**
     * Fills a section with announcer cells: three columns in landscape and two in portrait.
     * Portrait lists also get a GridSpaceDecoration built from size_8px, added only when the list
     * has no decoration yet. A click reads the tapped item from the child adapter's data by
     * position and opens that announcer's albums by uid and nickname.
     */
    private void bindAnnouncerGrid(BaseViewHolder baseViewHolder, List<IOTSearchItem> items) {
        RecyclerView rv_list = baseViewHolder.getView(R.id.rv_list);
        rv_list.setLayoutManager(new GridLayoutManager(mContext, ScreenUtils.isLandscape() ? 3 : 2));

        if (ScreenUtils.isPortrait() && rv_list.getItemDecorationCount() == 0){
            rv_list.addItemDecoration(new GridSpaceDecoration(0,ResourceUtils.getDimensionPixelSize(R.dimen.size_8px)));
        }

        RecommendAnchorAdapter recommendAnchorAdapter = new RecommendAnchorAdapter(items);
        rv_list.setAdapter(recommendAnchorAdapter);
        recommendAnchorAdapter.setOnItemClickListener((adapter, view, position) -> {
            IOTSearchItem item = recommendAnchorAdapter.getData().get(position);
            FragmentUtils.showAuthorAlbum(item.getUid(), item.getNickName());
        });
    }

    /**
     * Fills the live section: a four-column grid in landscape and a vertical list in portrait. A
     * click starts the stream through LiveTrackHelper.playLiveFlv with the item's name, host
     * nickname, room id, id, uid and large cover. It then converts the same item to an IOTLive and
     * hands a one-element list to FragmentUtils.playLiveList, starting at index 0.
     */
    private void bindLiveRow(BaseViewHolder baseViewHolder, List<IOTSearchItem> items) {
        RecyclerView rv_list = baseViewHolder.getView(R.id.rv_list);
        if (ScreenUtils.isLandscape()) {
            rv_list.setLayoutManager(new GridLayoutManager(mContext, 4));
        } else {
            // A recycled row keeps its decoration, so it is added once.
            if (rv_list.getItemDecorationCount() == 0)
                rv_list.addItemDecoration(new GridSpaceDecoration(0,ResourceUtils.getDimensionPixelSize(R.dimen.size_5px)));
            rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        }
        SearchLiveAdapter2 searchLiveAdapter = new SearchLiveAdapter2(items);
        rv_list.setAdapter(searchLiveAdapter);
        searchLiveAdapter.setOnItemClickListener((adapter, view, position) -> {
            IOTSearchItem item = searchLiveAdapter.getData().get(position);
            LiveTrackHelper.playLiveFlv(item.getName(), item.getNickName(),
                    item.getRoomId(), item.getId(), item.getUid(),
                    item.getCoverLarge());
            List<IOTLive> liveList=new ArrayList<>();
            liveList.add(ModelConverter.toLive(item));
            FragmentUtils.playLiveList(liveList,0,1,-1 ,true);
        });
    }

    /**
     * Fills the radio section (type 13) with two columns in landscape and one in portrait. A click
     * converts the tapped search item with IotDataUtils.fromSearchItem and starts it with
     * PlayTools.playRadio. A new RefreshCallback opens the radio fragment when playback succeeds.
     */
    private void bindTrackRow(BaseViewHolder baseViewHolder, List<IOTSearchItem> items) {
        RecyclerView rv_list = baseViewHolder.getView(R.id.rv_list);
        rv_list.setLayoutManager(new GridLayoutManager(mContext, ScreenUtils.isLandscape() ? 2 : 1));

        if (ScreenUtils.isPortrait() && rv_list.getItemDecorationCount() == 0){
            rv_list.addItemDecoration(new GridSpaceDecoration(0,ResourceUtils.getDimensionPixelSize(R.dimen.size_5px)));
        }

        SearchRadioAdapter searchRadioAdapter = new SearchRadioAdapter(items);
        rv_list.setAdapter(searchRadioAdapter);
        searchRadioAdapter.setOnItemClickListener((adapter, view, position) -> {
            IOTSearchItem item = searchRadioAdapter.getData().get(position);
            PlayTools.playRadio(mContext, IotDataUtils.fromSearchItem(item), new RefreshCallback(this));
        });
    }

    /**
     * Fills the album section in one line that scrolls sideways in landscape and runs vertically
     * in portrait. A portrait list gets a spacing decoration when it has none. A click opens the
     * album by the tapped item's id.
     */
    private void bindAlbumRow(BaseViewHolder baseViewHolder, List<IOTSearchItem> items) {
        RecyclerView rv_list = baseViewHolder.getView(R.id.rv_list);
        LinearLayoutManager hlm = new LinearLayoutManager(mContext);
        hlm.setOrientation(ScreenUtils.isLandscape()?RecyclerView.HORIZONTAL:RecyclerView.VERTICAL);
        rv_list.setLayoutManager(hlm);
        if (ScreenUtils.isPortrait() && rv_list.getItemDecorationCount() == 0){
            rv_list.addItemDecoration(new GridSpaceDecoration(0, ResourceUtils.getDimensionPixelSize(R.dimen.size_5px)));
        }

        SearchAlbumAdapter searchAlbumAdapter = new SearchAlbumAdapter(items);
        rv_list.setAdapter(searchAlbumAdapter);
        searchAlbumAdapter.setOnItemClickListener((adapter, view, position) -> {
            IOTSearchItem item = searchAlbumAdapter.getData().get(position);
            FragmentUtils.showAlbum(item.getId());
        });
    }

    /**
     * Column count is three when the screen is landscape or tv is true, and two otherwise.
     * Example: portrait with tv false gives two columns plus a spacing decoration, while portrait
     * with tv true gives three columns and no decoration. The albums come from the given item, and
     * tv also selects AlbumGridAdapter's announcer layout. A click opens the tapped album by id.
     */
    private void bindAlbumGrid(BaseViewHolder baseViewHolder, IOTSearchItem item,boolean tv) {
        RecyclerView rv_list = baseViewHolder.getView(R.id.rv_list);
        rv_list.setLayoutManager(new GridLayoutManager(mContext, (ScreenUtils.isLandscape()||tv) ? 3 : 2));
        if (ScreenUtils.isPortrait()&&!tv&&rv_list.getItemDecorationCount() == 0){
            rv_list.addItemDecoration(new GridSpaceDecoration(0,ResourceUtils.getDimensionPixelSize(R.dimen.size_5px)));
        }
        AlbumGridAdapter albumGridAdapter = new AlbumGridAdapter(item.getAlbums(),tv);
        rv_list.setAdapter(albumGridAdapter);
        albumGridAdapter.setOnItemClickListener((adapter, view, position) -> {
            IOTAlbumFull iotAlbumFull = albumGridAdapter.getData().get(position);
            FragmentUtils.showAlbum(iotAlbumFull.getId());
        });
    }
}
